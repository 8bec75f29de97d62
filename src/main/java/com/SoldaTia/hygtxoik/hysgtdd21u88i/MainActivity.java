/*
 * Builds the start screen for searching, listing and downloading media. onCreate first fills the
 * Globals fields through loadValues, because the predefined search titles, the search hint and the
 * menu titles are read from them right afterwards. It then wires a SearchView and a RecyclerView
 * to one YouTubeSearchLoader. The loader reports back through the SearchListener callbacks:
 * onStart may empty mItems, onComplete appends a page and onError shows a toast. Scrolling past
 * the last row asks for the next page. Taps on rows reach startDownload through the
 * RecyclerViewClickListener methods, and startDownload hands the chosen MediaItem and an action to
 * DownloadService.
 */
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
    /**
     * Menu item id of the converters entry. The predefined lists take the ids after it, 2 and up,
     * so onOptionsItemSelected can tell them apart by arithmetic alone. ConverterSheetTest clicks
     * id 1 to open the sheet.
     */
    private static final int MENU_CONVERTERS = 1;

    /**
     * Rows shown by mAdapter. The list is only changed in onStart and onComplete, and each change
     * is followed by notifyDataSetChanged so the RecyclerView never reads a stale size.
     */
    private final ArrayList<MediaItem> mItems = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * Created once in onCreate. The submit handler, the scroll listener, the menu and the first
     * search all go through this same instance, so "next page" always continues the last query it
     * was given.
     */
    private YouTubeSearchLoader mLoader;
    /**
     * Order matters: entry i is menu item id i + 2, and entry 0 is also the search run when the
     * screen opens.
     */
    private String[] mPredefinedSearches;

    /**
     * Fills the shared values that the app reads from the string resources.
     */
    static void loadValues(Context context)
    {
        // Every value is a string resource run through
        // CustomHungerClass.getInstance().decryptedstr. The three database query strings are also
        // XML-unescaped, and strQuestionMark is Java-unescaped, so what lands in Globals is the
        // text after that escape processing. The method is static and needs only a Context, and it
        // must run before any code reads these Globals fields. onCreate calls it first for that
        // reason.
        Globals.dbQueryCreateTable = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_jinglers)));
        Globals.dbQueryCreateTableBrokenDownloads = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_schoolmasters)));
        Globals.dbQuerySelectSong = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_eyesome)));
        Globals.notification_channel_id = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_channel_id));
        Globals.str360p = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str360p));
        Globals.str720p = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str720p));
        Globals.str_converters = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_converters));
        Globals.str_DateFormatYoutube = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_DateFormatYoutube));
        Globals.str_download_failed = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_failed));
        Globals.str_download_preparing = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_preparing));
        Globals.str_download_queued = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_download_queued));
        Globals.str_downloaded = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_downloaded));
        Globals.str_downloading = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_downloading));
        Globals.str_error_msg_link_extraction_failed = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_error_msg_link_extraction_failed));
        Globals.str_for_mimetype_Audio_Mpeg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Audio_Mpeg));
        Globals.str_for_mimetype_Image_JPEG = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Image_JPEG));
        Globals.str_for_mimetype_Video_Mpeg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_for_mimetype_Video_Mpeg));
        Globals.str_link_for_youtube_popular_hiphop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_hiphop));
        Globals.str_link_for_youtube_popular_hiphop_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_hiphop_mobile));
        Globals.str_link_for_youtube_popular_latest = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_latest));
        Globals.str_link_for_youtube_popular_latest_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_latest_mobile));
        Globals.str_link_for_youtube_popular_musics = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_musics));
        Globals.str_link_for_youtube_popular_musics_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_musics_mobile));
        Globals.str_link_for_youtube_popular_pop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_pop));
        Globals.str_link_for_youtube_popular_pop_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_pop_mobile));
        Globals.str_link_for_youtube_popular_this_week = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_this_week));
        Globals.str_link_for_youtube_popular_this_week_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_popular_this_week_mobile));
        Globals.str_link_for_youtube_search = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_search));
        Globals.str_link_for_youtube_search_mobile = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_for_youtube_search_mobile));
        Globals.str_link_to_converter = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_converter));
        Globals.str_link_to_video_link_extractor = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_video_link_extractor));
        Globals.str_link_to_youtue_video_watch = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_link_to_youtue_video_watch));
        Globals.str_PathForDownloads = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_PathForDownloads));
        Globals.str_pattern_search_mobile_ctoken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_pattern_search_mobile_ctoken));
        Globals.str_search_predefined_popular_hiphop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_hiphop));
        Globals.str_search_predefined_popular_latest = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_latest));
        Globals.str_search_predefined_popular_pop = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_pop));
        Globals.str_search_predefined_popular_songs = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_songs));
        Globals.str_search_predefined_popular_this_week = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_search_predefined_popular_this_week));
        Globals.str_searchview_hint = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_searchview_hint));
        Globals.str_suffix_provider = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_suffix_provider));
        Globals.str_user_agent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_user_agent));
        Globals.strA = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strA));
        Globals.strAccept = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAccept));
        Globals.strAction = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAction));
        Globals.strAmpercentMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAmpercentMark));
        // Several fields come from resources whose names differ from the field: strAnd from
        // str_overdyes, strChunk from str_brucine, and so on down the list. When editing, keep
        // each field paired with the resource it is read from here, not with the one its name
        // suggests.
        Globals.strAnd = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_overdyes));
        Globals.strAsterixSlashAsterix = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strAsterixSlashAsterix));
        Globals.strBytes = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strBytes));
        Globals.strChunk = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_brucine));
        Globals.strCtoken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strCtoken));
        Globals.strDate = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_quinate));
        Globals.strDefault = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDefault));
        Globals.strDescription = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDescription));
        Globals.strDiv = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDiv));
        Globals.strDotMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDotMark));
        Globals.strDownloads = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_prepositions));
        Globals.strDownloads_broken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_wynd));
        Globals.strDownloadServiceYt3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strDownloadServiceYt3));
        Globals.strDownloadServiceYt3Handler = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_handler_thread_name));
        Globals.strEquationMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_nonoverlappings));
        Globals.strError = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strError));
        Globals.strF = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strF));
        Globals.strHigh = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHigh));
        Globals.strHref = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHref));
        Globals.strHttp127001 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHttp127001));
        Globals.strHttps = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strHttps));
        Globals.strId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_excavated));
        Globals.strIdx = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strIdx));
        Globals.strImg = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strImg));
        Globals.strIsMp3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_ywis));
        Globals.strItems = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strItems));
        Globals.strLocation = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strLocation));
        Globals.strM4a = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strM4a));
        Globals.strMb = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMb));
        Globals.strMp3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMp3));
        Globals.strMp4 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMp4));
        Globals.strMusic = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strMusic));
        Globals.strNextPageToken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strNextPageToken));
        Globals.strPageToken = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strPageToken));
        Globals.strPath = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_noneditorial));
        Globals.strPath_video = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_zoeas));
        Globals.strProgress = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strProgress));
        Globals.strPublishedAt = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strPublishedAt));
        Globals.strQ = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strQ));
        Globals.strQuality = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strQuality));
        // Only this value gets unescapeJava, so escape sequences in its resource text become the
        // actual characters before other code uses it.
        Globals.strQuestionMark = StringEscapeUtils.unescapeJava(CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_firebrats)));
        Globals.strRange = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strRange));
        Globals.strReferer = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strReferer));
        Globals.strResourceId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strResourceId));
        Globals.strRetry = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_posingly));
        Globals.strSize = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_domineers));
        Globals.strSlashMark = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSlashMark));
        Globals.strSnippet = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSnippet));
        Globals.strSrc = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strSrc));
        Globals.strT = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strT));
        Globals.strTable = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strTable));
        Globals.strTbody = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strTbody));
        Globals.strThumb_Url = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_shittiest));
        Globals.strThumbnails = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strThumbnails));
        Globals.strTitle = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_argufied));
        Globals.strUrl = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_unparliamentary));
        Globals.strUser_Agent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUser_Agent));
        Globals.strUTC = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUTC));
        Globals.strUTF8 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strUTF8));
        Globals.strV = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strV));
        Globals.strVideo_id = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_delft));
        Globals.strVideoId = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strVideoId));
        Globals.strWatch = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strWatch));
        Globals.strYT3 = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.strYT3));
        Globals.strYt3_database = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.str_prorated));
        Globals.symColon = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symColon));
        Globals.symDash = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symDash));
        Globals.symParantesisNormalClose = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symParantesisNormalClose));
        Globals.symParantesisNormalOpen = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symParantesisNormalOpen));
        Globals.symPercent = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symPercent));
        Globals.symUnderLine = CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.symUnderLine));
        // A one-element array holding the single keys resource value.
        Globals.keys = new String[]{CustomHungerClass.getInstance().decryptedstr(context.getString(R.string.keys))};
        // Fixed try order for generateDirectLinkToMp3: converters 0 through 5, one after another,
        // unless an item sets forcedConverter. ConverterSheetTest expects six converter rows,
        // matching these six numbers.
        Globals.converterOrder = new int[]{0, 1, 2, 3, 4, 5};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before mPredefinedSearches is built. The array copies whatever the Globals
        // fields hold at that moment, so with the order swapped it would keep the values Globals
        // held before loading.
        loadValues(this);
        mPredefinedSearches = new String[]{Globals.str_search_predefined_popular_songs,
                Globals.str_search_predefined_popular_latest, Globals.str_search_predefined_popular_this_week,
                Globals.str_search_predefined_popular_pop, Globals.str_search_predefined_popular_hiphop};
        // The layout has to be set before findViewById can return the search and results views.
        setContentView(R.layout.activity_main);

        // The activity is passed both as Context and as SearchListener, so the loader's results
        // arrive in onStart, onComplete and onError below. The tester flag comes from AppSettings.
        mLoader = new YouTubeSearchLoader(this, this, AppSettings.getInstance(this).isTester);

        SearchView searchView = findViewById(R.id.search);
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(Globals.str_searchview_hint);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Passes true, the same flag the first search and the menu searches use. The
                // scroll listener instead passes false with a null query to continue the current
                // one.
                mLoader.retrieve(query, true);
                // Returning true marks the submit as handled, so the SearchView takes no default
                // action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Typing alone never searches; only a submit does.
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
                // android.R.layout.simple_list_item_1 has a TextView as its root, which is why
                // onBindViewHolder can cast itemView to TextView. ViewHolder is abstract, hence
                // the empty anonymous subclass.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView).setText(mItems.get(position).title);
                // The listeners are set again on every bind and read holder.getAdapterPosition()
                // at click time rather than the bound position. A view recycled or shifted after
                // notifyDataSetChanged then still acts on the row it now shows.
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
            // dy > 0 limits this to downward scrolls. onScrolled is also called with dy 0 after
            // layout changes, which must not trigger a page load. canScrollVertically(1) is false
            // once the last row is fully visible.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // the end of the list is reached: fetch the next page
                if (dy > 0 && !recyclerView.canScrollVertically(1))
                    mLoader.retrieve(null, false);
            }
        });

        // Opens with the first predefined list, the same query as menu item id 2.
        mLoader.retrieve(Globals.str_search_predefined_popular_songs, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Id 1 opens the converter sheet. Its title doubles as the fragment tag used in
        // onOptionsItemSelected.
        menu.add(Menu.NONE, MENU_CONVERTERS, Menu.NONE, Globals.str_converters);
        // the predefined lists follow, item i + 2 for list i
        for (int i = 0; i < mPredefinedSearches.length; i++)
            menu.add(Menu.NONE, MENU_CONVERTERS + 1 + i, Menu.NONE, mPredefinedSearches[i]);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Maps a list entry's id back to its index. For example, id 2 gives 0 (the first
        // predefined search) and id 6 gives 4 (the last). Id 1 would give -1 but is caught by the
        // first branch. Any other id falls outside 0..length-1 and goes to super.
        int list = item.getItemId() - MENU_CONVERTERS - 1;
        if (item.getItemId() == MENU_CONVERTERS)
            new ConverterSheetFragment().show(getSupportFragmentManager(), Globals.str_converters);
        else if (list >= 0 && list < mPredefinedSearches.length)
            mLoader.retrieve(mPredefinedSearches[list], true);
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onStart(boolean isNew)
    {
        // A new query empties the rows before results arrive. A follow-up page (isNew false) keeps
        // them, so onComplete appends after the existing rows.
        if (isNew)
        {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onComplete(ArrayList<MediaItem> items, String key)
    {
        // Appends in arrival order; the key argument is not used here.
        mItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError()
    {
        // Gives the same short message for every loader failure and leaves the current rows in
        // place.
        Toast.makeText(this, Globals.strError, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void recyclerViewItemClicked(View v, int position)
    {
        // A plain tap requests the audio download.
        startDownload(position, DownloadService.SERVICE_DOWNLOAD_MP3);
    }

    @Override
    public boolean recyclerViewItemLongClicked(View v, int position)
    {
        // A long press requests the video download. Returning true consumes the long press, so it
        // is not also delivered as a plain click.
        startDownload(position, DownloadService.SERVICE_DOWNLOAD_MP4);
        return true;
    }

    private void startDownload(int position, int action)
    {
        // The item travels as a Serializable extra under Globals.strT and the action under
        // Globals.strAction. These are the same keys MediaItem uses for its status broadcasts.
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(Globals.strT, mItems.get(position));
        intent.putExtra(Globals.strAction, action);
        startService(intent);
    }
}
