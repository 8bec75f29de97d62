/*
 * Holds app-wide values as static fields that other classes read directly. These include
 * compile-time flags, theme and source constants, and a large set of strings, flags, drawables and
 * a typeface that start empty and must be filled before use. ConnectionUtils reads the header
 * names and the Range pieces, and ConverterListAdapter reads converterOrder. As plain statics, the
 * values are shared by every thread with no locking.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Shared constants and global values
 */
class Globals
{
    /**
     * Compile-time constants, so branches on them are fixed when the app is built.
     */
    final static boolean forAll = true;
    /**
     * Also a compile-time constant; because it is true, any check on it always takes the true
     * branch.
     */
    final static boolean forceLoadAds = true;
    /**
     * Fields without an initializer start as null, false or 0 and keep that until assigned.
     * Reading a string here too early yields null.
     */
    public static String strRange;
    static boolean sendExtraInfo;




    static String dbQueryCreateTable;

    static String dbQueryCreateTableBrokenDownloads;

    static String dbQuerySelectSong;

    /**
     * A null string joined with + becomes the four letters null instead of throwing, so a field
     * left unassigned shows up as wrong text rather than an exception.
     */
    static String str9di2n3;
    static String strA;
    static String strAll;
    /**
     * This is public, unlike most of its neighbours, but Globals itself is package-private, so
     * code outside this package still cannot reach it.
     */
    public static String strAnd;
    static String strAction;
    static String strAjax_php;
    static String strAmpercentMark;
    static String strR;
    static String strV;
    static String strAccept;
    static String strId;
    static String strIdx;
    public static String strSet_Cookie;
    static String strH;
    static String strH2;
    static String strF;
    static String strI;
    static String strQ;
    static String strP;
    static String strDiv;
    static String strUTF8;
    static String strL;
    static String strLi;
    static String strLink;
    static String strS;
    static String strSrc;
    static String strBitrate;
    static String strSize;
    static String strM4a;
    static String strServer;
    static String strClass;
    static String strDivClass;
    static String strN;
    static String strPackage;
    static String strHref;
    static String strItems;
    static String strKeyword;
    static String strContentDetails;
    static String strStatistics;
    static String strSnippet;
    static String strResourceId;
    static String strVideoId;
    static String strAhref;
    static String strTbody;
    static String strTable;
    static String strMp3;
    static String strPath;
    static String strTx;
    static String strFeat;
    static String strGptest;
    static String strLan;
    static String strFt;
    static String strMxm_lyrics__content;
    static String strLyric_Space;
    static String strQuoteMark;
    static String strPurpose;
    static String strVideo_id;
    static String strTs_create;
    static String strData;
    static String strImg;
    static String strHttp;
    static String str3A;

    /**
     * Header name that ConnectionUtils sets only when withReferer is true, with the link itself as
     * the value.
     */
    static String strReferer;

    static String strRxtest;

    static String strEn_create_url;
    static String strGetMore;

    /**
     * null until assigned; code indexing it needs it filled first.
     */
    static String[] keys;
    static String script_base64;
    static String strSandeepDemoScript;
    static String strServing;
    static String strCheckYoutubeUrl2;
    static String strApikey;
    static String strStatus;
    static String strTester;

    static String str_pattern_search_mobile_ctoken;

    static String str360p;
    static String str720p;
    static String strAd;
    static String strAsterixSlashAsterix;
    static String strAudio;
    static String strBanned_service_constructor;
    /**
     * First part of the Range value built in ConnectionUtils, followed by strEquationMark, the
     * offset and symDash, e.g. with offset 1024 the value reads strBytes, strEquationMark, 1024,
     * symDash in that order.
     */
    public static String strBytes;
    static String strCURRENTLYRIC;
    static String strChunk;
    static String strContact;
    static String strCtoken;
    static String strDate;
    static String strDefault;
    static String strDescription;
    static String strDisable_suggestions;
    static String strDislikeCount;
    static String strDivId;
    static String strDotMark;
    static String strDownloadServiceYt3;
    static String strDownloadServiceYt3Handler;
    static String strDownloads;
    static String strDownloads_broken;
    static String strDuration;
    static String strE;
    /**
     * Sits between strBytes and the offset in the Range value.
     */
    static String strEquationMark;
    static String strError;
    static String strExists;
    static String strExtension;
    static String strFormat;
    static String strFree;
    static String strFreeMusicArchive;
    static String strGET;
    static String strGetServerForConvert2;
    static String strHEAD;
    static String strHigh;
    static String strHttp127001;
    static String strHttps;
    static String strInfo;
    static String strIsMarket;
    static String strIsMp3;
    static String strLikeCount;
    static String strLinks;
    static String strLocation;
    static String strLyrics;
    static String strMain;
    static String strMb;
    static String strMinusMark;
    static String strMp4;
    static String strMusic;
    static String strNextPageToken;
    static String strPOST;
    static String strPageToken;
    static String strPanel;
    static String strPath_video;
    static String strPatternDuration;
    static String strPlusMark;
    static String strPn;
    static String strPref_ad_type;
    static String strPref_dont_show_ad_id;
    static String strPref_downloads_folder;
    static String strPref_hd_general;
    static String strPref_hd_mobile;
    static String strPref_last_update_check;
    static String strPref_last_update_response;
    static String strPref_last_update_response_secret_key;
    static String strPref_suggestions;
    static String strProgress;
    static String strProgressBanned;
    static String strPublishedAt;
    static String strQuality;
    static String strQuery;
    static String strQuestionMark;
    static String strReady;
    public static String strRetry;
    static String strRingtone;
    static String strRow;
    static String strSearch;
    static String strSlashMark;
    static String strSuggestions;
    static String strT;
    static String strTesttest;
    static String strText;
    static String strThumb_Url;
    static String strThumbnails;
    static String strTi;
    static String strTitle;
    static String strToken;
    static String strType;
    static String strUTC;
    static String strUrl;
    static String strUrl64;
    static String strUrl_id;
    /**
     * Header name that ConnectionUtils pairs with str_user_agent on every range request.
     */
    static String strUser_Agent;
    static String strVer;
    static String strVersion;
    static String strVideoLicenseEqualsCreativeCommon;
    static String strVideos;
    static String strViewCount;
    static String strWatch;
    static String strWhat;
    static String strYT3;
    static String strYoutube;
    static String strYt3_database;

    /**
     * Single-symbol strings. ConnectionUtils uses symDash, and like the other fields here these
     * stay null until assigned.
     */
    static String symBackSlash;
    static String symColon;
    static String symComma;
    /**
     * Ends the Range value with no upper bound, so the request runs to the end of the file.
     */
    static String symDash;
    static String symDot;
    static String symExclamation;
    static String symGT;
    static String symHashtag;
    static String symLT;
    static String symParantesisCurlyClose;
    static String symParantesisCurlyOpen;
    static String symParantesisNormalClose;
    static String symParantesisNormalOpen;
    static String symParantesisSquareClose;
    static String symParantesisSquareOpen;
    static String symPercent;
    static String symUnderLine;
    static String symVerticalLine;


    static String fa_music;
    static String fa_delete;
    static String fa_download;
    static String fa_queued;
    static String fa_downloading;
    static String fa_video;
    static String fa_youtube;
    static String fa_play;
    static String fa_pause;
    static String fa_stop;
    static String fa_remove;
    public static String fa_str_retry;
    static String fa_str_mp3;
    static String fa_str_mp4;
    static String fa_str_listen;
    static String fa_str_watch;
    static String fa_str_delete;
    static String fa_str_queued;
    static String fa_str_cancel;
    static String fa_str_yt;

    static String str_link_to_yt3dl;
    static String str_link_to_converter;
    static String str_link_to_converter_engine_1_convert2mp3_net;
    static String str_link_to_converter_engine_2_api;
    static String str_link_to_converter_engine_3_apikey;
    static String str_link_to_converter_engine_3_fetch;
    static String str_link_to_converter_engine_5_host;
    static String str_link_to_video_link_extractor;
    static String str_link_to_youtue_video_watch;

    static String str_link_to_converter_engine_1_final;
    static String str_link_to_converter_engine_1_start_conversion;
    static String str_link_to_converter_engine_1_status;
    static String str_link_to_converter_engine_1_convert2mp3_net_home;
    static String str_link_to_converter_engine_2_api_home;
    static String str_pattern_converter_engine_1_key;
    static String str_pattern_converter_engine_1_9di2n3;
    static String str_pattern_converter_engine_1_server;
    static String str_pattern_converter_engine_1_hash;
    static String str_pattern_converter_engine_1_client_id;
    static String str_pattern_converter_engine_1_hidden;
    static String str_pattern_converter_engine_2_download_link;
    static String str_pattern_converter_engine_5_id_pattern;
    static String str_link_to_google_appengine_updater;
    static String str_link_to_google_compute_host;
    static String str_link_to_google_compute_page_convert;
    static String str_link_to_google_compute_page_exception;
    static String str_link_to_google_compute_page_feedback;
    static String str_link_for_loading_batch_info;
    static String str_link_for_youtube_search;
    static String str_link_for_youtube_search_mobile;
    static String str_link_for_youtube_popular_musics;
    static String str_link_for_youtube_popular_musics_mobile;
    static String str_link_for_youtube_popular_latest;
    static String str_link_for_youtube_popular_latest_mobile;
    static String str_link_for_youtube_popular_this_week;
    static String str_link_for_youtube_popular_this_week_mobile;
    static String str_link_for_youtube_popular_pop;
    static String str_link_for_youtube_popular_pop_mobile;
    static String str_link_for_youtube_popular_hiphop;
    static String str_link_for_youtube_popular_hiphop_mobile;
    static String str_link_for_autocomplete_search;
    static String str_link_for_lyrics_home;
    static String str_link_for_lyrics_search;
    static String str_link_for_lyrics_musixmatch;
    static String str_link_to_updater;
    static String str_error_msg_link_extraction_failed;
    static String str_error_mp3;
    static String str_no_app_for_mp3;
    static String str_no_app_for_mp4;
    static String str_new_folder_name;
    static String str_download_preparing;
    static String str_download_queued;
    static String str_downloading;
    static String str_downloaded;
    static String str_download_failed;
    static String str_play_mp3;
    static String str_download_mp3;
    static String str_preview;
    static String str_stop;
    static String str_show_on_market;
    static String str_downloads;
    static String str_searchs;
    static String str_iteminfo;
    static String str_converters;
    static String str_converter_parameters;
    static String str_converter_parameters2;
    static String str_pushitem;
    static String str_fontawsome_name;
    static String str_for_mimetype_Audio_Mpeg;
    static String str_for_mimetype_Video_Mpeg;
    static String str_for_mimetype_Image_JPEG;
    static String str_for_mimetype_Text_Plain;
    static String str_PathForDownloads;
    static String str_PathForDownloadYT3;
    static String str_PathForYT3Config;
    static String str_getvideo;
    static String str_suffix_provider;
    /**
     * Header value that ConnectionUtils sends under strUser_Agent.
     */
    static String str_user_agent;
    static String str_user_agent_post;
    static String str_DateFormatYoutube;
    static String str_searchview_hint;
    static String strCheckExists;
    static String str_search_predefined_popular_songs;
    static String str_search_predefined_popular_latest;
    static String str_search_predefined_popular_this_week;
    static String str_search_predefined_popular_pop;
    static String str_search_predefined_popular_hiphop;
    static String str_scriptline_part1;
    static String str_scriptline_part2;
    /**
     * Starts false; the option_ flags below also start false until set.
     */
    static boolean isFFmpegSupported = false;
    static boolean option_hd_mobile;
    static boolean option_hd_general;
    static boolean option_status;
    static boolean option_use_built_in_player;
    static boolean option_add_id3_tags;
    static boolean option_use_color_palette;
    static boolean option_suggestions;
    /**
     * ConverterListAdapter uses its length as the row count and each element as both the row id and the
     * converter number passed to ConverterTestTask. It must be non-null before that list is
     * shown, and its order is the display order.
     */
    static int[] converterOrder;

    /**
     * The only feature flag here that starts true.
     */
    static boolean isMp4ButtonEnabled = true;

    /**
     * theme color constants
     */
    final static int THEME_RED = 1;
    /**
     * Themes pair up from THEME_RED = 1: each odd value is a light variant and the next even value
     * its dark one, for example THEME_BLUE 5 and THEME_BLUE_DARK 6.
     */
    final static int THEME_RED_DARK = 2;
    final static int THEME_GREEN = 3;
    final static int THEME_GREEN_DARK = 4;
    final static int THEME_BLUE = 5;
    final static int THEME_BLUE_DARK = 6;
    final static int THEME_ORANGE = 7;
    final static int THEME_ORANGE_DARK = 8;
    final static int THEME_YELLOW = 9;
    final static int THEME_YELLOW_DARK = 10;
    final static int THEME_TEAL = 11;
    final static int THEME_TEAL_DARK = 12;
    final static int THEME_PURPLE = 13;
    final static int THEME_PURPLE_DARK = 14;
    final static int THEME_PINK = 15;
    /**
     * Highest theme value. Within 1 to 16, a value v is light when v % 2 == 1, and v + 1 is its
     * dark variant, e.g. THEME_TEAL 11 pairs with THEME_TEAL_DARK 12.
     */
    final static int THEME_PINK_DARK = 16;
    /**
     * Sits outside the light/dark pairs.
     */
    final static int THEME_DEFAULT = 0;

    /**
     * Holds one of the THEME_ values; as a plain static int it equals THEME_DEFAULT (0) until
     * assigned.
     */
    static int gTheme;

    /**
     * A plain static int, so it reads 0 until assigned.
     */
    static int iAd;

    /**
     * The source kinds are 1 and 2, so 0, the value of an unassigned int, matches neither.
     */
    final static int SOURCE_YT = 1;
    final static int SOURCE_RINGTONE = 2;

    /**
     * Shared status drawables; null until assigned, so users must run after they are set.
     */
    static Drawable drwStatusFail;
    static Drawable drwStatusSuccess;
    /**
     * Typed as AnimationDrawable, unlike the other three status drawables, so callers can start
     * and stop its frames.
     */
    static AnimationDrawable drwStatusWorking;
    static Drawable drwStatusNatural;
    /**
     * Starts false until assigned.
     */
    static boolean gUsePersonalizedAds;

    //NOTIFICATION CHANNEL ID
    static String notification_channel_id;

    /**
     * null until assigned; the fa_ strings are plain strings and carry no typeface themselves.
     */
    static Typeface awsomeFont;
}
