package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The start: loads the shared values, searches and lists the results; a click downloads a
 * result's audio, a long click its video.
 */
public class MainActivity extends AppCompatActivity implements SearchListener, RecyclerViewClickListener
{
    private static final int MENU_CONVERTERS = 1;

    private final ArrayList<ViewMagnetisedModify> mItems = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private YouTubeSearchLoader mLoader;
    private String[] mPredefinedSearches;

    /**
     * Fills the shared values that the app reads from the string resources.
     */
    static void loadValues(Context context)
    {
        MainMopeyModify.dbQueryCreateTable = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_jinglers)));
        MainMopeyModify.dbQueryCreateTableBrokenDownloads = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_schoolmasters)));
        MainMopeyModify.dbQuerySelectSong = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_eyesome)));
        MainMopeyModify.notification_channel_id = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_channel_id));
        MainMopeyModify.str360p = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str360p));
        MainMopeyModify.str720p = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str720p));
        MainMopeyModify.str_converters = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_converters));
        MainMopeyModify.str_DateFormatYoutube = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_DateFormatYoutube));
        MainMopeyModify.str_download_failed = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_failed));
        MainMopeyModify.str_download_preparing = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_preparing));
        MainMopeyModify.str_download_queued = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_queued));
        MainMopeyModify.str_downloaded = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_downloaded));
        MainMopeyModify.str_downloading = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_downloading));
        MainMopeyModify.str_error_msg_link_extraction_failed = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_error_msg_link_extraction_failed));
        MainMopeyModify.str_for_mimetype_Audio_Mpeg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Audio_Mpeg));
        MainMopeyModify.str_for_mimetype_Image_JPEG = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Image_JPEG));
        MainMopeyModify.str_for_mimetype_Video_Mpeg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Video_Mpeg));
        MainMopeyModify.str_link_for_youtube_popular_hiphop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_hiphop));
        MainMopeyModify.str_link_for_youtube_popular_hiphop_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_hiphop_mobile));
        MainMopeyModify.str_link_for_youtube_popular_latest = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_latest));
        MainMopeyModify.str_link_for_youtube_popular_latest_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_latest_mobile));
        MainMopeyModify.str_link_for_youtube_popular_musics = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_musics));
        MainMopeyModify.str_link_for_youtube_popular_musics_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_musics_mobile));
        MainMopeyModify.str_link_for_youtube_popular_pop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_pop));
        MainMopeyModify.str_link_for_youtube_popular_pop_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_pop_mobile));
        MainMopeyModify.str_link_for_youtube_popular_this_week = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_this_week));
        MainMopeyModify.str_link_for_youtube_popular_this_week_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_this_week_mobile));
        MainMopeyModify.str_link_for_youtube_search = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_search));
        MainMopeyModify.str_link_for_youtube_search_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_search_mobile));
        MainMopeyModify.str_link_to_converter = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_converter));
        MainMopeyModify.str_link_to_video_link_extractor = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_video_link_extractor));
        MainMopeyModify.str_link_to_youtue_video_watch = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_youtue_video_watch));
        MainMopeyModify.str_PathForDownloads = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_PathForDownloads));
        MainMopeyModify.str_pattern_search_mobile_ctoken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_pattern_search_mobile_ctoken));
        MainMopeyModify.str_search_predefined_popular_hiphop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_hiphop));
        MainMopeyModify.str_search_predefined_popular_latest = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_latest));
        MainMopeyModify.str_search_predefined_popular_pop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_pop));
        MainMopeyModify.str_search_predefined_popular_songs = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_songs));
        MainMopeyModify.str_search_predefined_popular_this_week = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_this_week));
        MainMopeyModify.str_searchview_hint = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_searchview_hint));
        MainMopeyModify.str_suffix_provider = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_suffix_provider));
        MainMopeyModify.str_user_agent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_user_agent));
        MainMopeyModify.strA = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strA));
        MainMopeyModify.strAccept = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAccept));
        MainMopeyModify.strAction = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAction));
        MainMopeyModify.strAmpercentMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAmpercentMark));
        MainMopeyModify.strAnd = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_overdyes));
        MainMopeyModify.strAsterixSlashAsterix = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAsterixSlashAsterix));
        MainMopeyModify.strBytes = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strBytes));
        MainMopeyModify.strChunk = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_brucine));
        MainMopeyModify.strCtoken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strCtoken));
        MainMopeyModify.strDate = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_quinate));
        MainMopeyModify.strDefault = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDefault));
        MainMopeyModify.strDescription = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDescription));
        MainMopeyModify.strDiv = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDiv));
        MainMopeyModify.strDotMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDotMark));
        MainMopeyModify.strDownloads = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_prepositions));
        MainMopeyModify.strDownloads_broken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_wynd));
        MainMopeyModify.strDownloadServiceYt3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDownloadServiceYt3));
        MainMopeyModify.strDownloadServiceYt3Handler = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_handler_thread_name));
        MainMopeyModify.strEquationMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_nonoverlappings));
        MainMopeyModify.strError = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strError));
        MainMopeyModify.strF = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strF));
        MainMopeyModify.strHigh = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHigh));
        MainMopeyModify.strHref = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHref));
        MainMopeyModify.strHttp127001 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHttp127001));
        MainMopeyModify.strHttps = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHttps));
        MainMopeyModify.strId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_excavated));
        MainMopeyModify.strIdx = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strIdx));
        MainMopeyModify.strImg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strImg));
        MainMopeyModify.strIsMp3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_ywis));
        MainMopeyModify.strItems = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strItems));
        MainMopeyModify.strLocation = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strLocation));
        MainMopeyModify.strM4a = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strM4a));
        MainMopeyModify.strMb = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMb));
        MainMopeyModify.strMp3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMp3));
        MainMopeyModify.strMp4 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMp4));
        MainMopeyModify.strMusic = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMusic));
        MainMopeyModify.strNextPageToken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strNextPageToken));
        MainMopeyModify.strPageToken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strPageToken));
        MainMopeyModify.strPath = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_noneditorial));
        MainMopeyModify.strPath_video = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_zoeas));
        MainMopeyModify.strProgress = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strProgress));
        MainMopeyModify.strPublishedAt = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strPublishedAt));
        MainMopeyModify.strQ = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strQ));
        MainMopeyModify.strQuality = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strQuality));
        MainMopeyModify.strQuestionMark = StringEscapeUtils.unescapeJava(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_firebrats)));
        MainMopeyModify.strRange = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strRange));
        MainMopeyModify.strReferer = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strReferer));
        MainMopeyModify.strResourceId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strResourceId));
        MainMopeyModify.strRetry = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_posingly));
        MainMopeyModify.strSize = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_domineers));
        MainMopeyModify.strSlashMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSlashMark));
        MainMopeyModify.strSnippet = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSnippet));
        MainMopeyModify.strSrc = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSrc));
        MainMopeyModify.strT = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strT));
        MainMopeyModify.strTable = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strTable));
        MainMopeyModify.strTbody = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strTbody));
        MainMopeyModify.strThumb_Url = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_shittiest));
        MainMopeyModify.strThumbnails = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strThumbnails));
        MainMopeyModify.strTitle = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_argufied));
        MainMopeyModify.strUrl = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_unparliamentary));
        MainMopeyModify.strUser_Agent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUser_Agent));
        MainMopeyModify.strUTC = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUTC));
        MainMopeyModify.strUTF8 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUTF8));
        MainMopeyModify.strV = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strV));
        MainMopeyModify.strVideo_id = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_delft));
        MainMopeyModify.strVideoId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strVideoId));
        MainMopeyModify.strWatch = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strWatch));
        MainMopeyModify.strYT3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strYT3));
        MainMopeyModify.strYt3_database = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_prorated));
        MainMopeyModify.symColon = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symColon));
        MainMopeyModify.symDash = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symDash));
        MainMopeyModify.symParantesisNormalClose = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symParantesisNormalClose));
        MainMopeyModify.symParantesisNormalOpen = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symParantesisNormalOpen));
        MainMopeyModify.symPercent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symPercent));
        MainMopeyModify.symUnderLine = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symUnderLine));
        MainMopeyModify.keys = new String[]{CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.keys))};
        MainMopeyModify.converterOrder = new int[]{0, 1, 2, 3, 4, 5};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadValues(this);
        mPredefinedSearches = new String[]{MainMopeyModify.str_search_predefined_popular_songs,
                MainMopeyModify.str_search_predefined_popular_latest, MainMopeyModify.str_search_predefined_popular_this_week,
                MainMopeyModify.str_search_predefined_popular_pop, MainMopeyModify.str_search_predefined_popular_hiphop};
        setContentView(R.layout.activity_main);

        mLoader = new YouTubeSearchLoader(this, this, AppSettings.getInstance(this).isTester);

        SearchView searchView = findViewById(R.id.search);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(MainMopeyModify.str_searchview_hint);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                mLoader.retrieve(query, true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });

        RecyclerView recyclerView = findViewById(R.id.results);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView).setText(mItems.get(position).title);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        recyclerViewItemClicked(v, holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        return recyclerViewItemLongClicked(v, holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount()
            {
                return mItems.size();
            }
        };
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // the end of the list is reached: fetch the next page
                if (dy > 0 && !recyclerView.canScrollVertically(1))
                    mLoader.retrieve(null, false);
            }
        });

        mLoader.retrieve(MainMopeyModify.str_search_predefined_popular_songs, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, MENU_CONVERTERS, Menu.NONE, MainMopeyModify.str_converters);
        // the predefined lists follow, item i + 2 for list i
        for (int i = 0; i < mPredefinedSearches.length; i++)
            menu.add(Menu.NONE, MENU_CONVERTERS + 1 + i, Menu.NONE, mPredefinedSearches[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int list = item.getItemId() - MENU_CONVERTERS - 1;
        if (item.getItemId() == MENU_CONVERTERS)
            new MainApprovablyEdited().show(getSupportFragmentManager(), MainMopeyModify.str_converters);
        else if (list >= 0 && list < mPredefinedSearches.length)
            mLoader.retrieve(mPredefinedSearches[list], true);
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onStart(boolean isNew)
    {
        if (isNew)
        {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onComplete(ArrayList<ViewMagnetisedModify> items, String key)
    {
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError()
    {
        Toast.makeText(this, MainMopeyModify.strError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void recyclerViewItemClicked(View v, int position)
    {
        startDownload(position, DownloadService.SERVICE_DOWNLOAD_MP3);
    }

    @Override
    public boolean recyclerViewItemLongClicked(View v, int position)
    {
        startDownload(position, DownloadService.SERVICE_DOWNLOAD_MP4);
        return true;
    }

    private void startDownload(int position, int action)
    {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(MainMopeyModify.strT, mItems.get(position));
        intent.putExtra(MainMopeyModify.strAction, action);
        startService(intent);
    }
}
