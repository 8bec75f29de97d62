/*
 * Keeps a SQLite record of finished and interrupted media downloads, reached through the single
 * instance from getInstance. Table and column names, the database name and several SQL templates
 * start from Globals and are replaced by strings decrypted from resources in
 * ensureVariablesLoaded, which onCreate runs before formatting its create statements. The main
 * table holds one row per video id with separate audio and video path columns, so addDownload and
 * addDownloadVideo fill the same row and delete and deleteVideo each clear one column. The second
 * table holds interrupted downloads keyed by video id plus an audio flag; addBrokenDownload writes
 * it, and isBroken, getAllBrokenDownloadsAsTrack and deleteBrokenDownload read or remove it.
 */
package com.SoldaTia.hygtxoik.hysgtdd21u88i;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate when getReadableDatabase or
 * getWritableDatabase opens a database that does not exist yet, and onUpgrade when the stored
 * version is below DATABASE_VERSION.
 */
class DownloadsDatabase extends SQLiteOpenHelper {

    /**
     * Raising this value makes the helper call onUpgrade with the old stored version, which
     * branches on values below 3 and below 2.
     */
    private static int DATABASE_VERSION = 3;
    /**
     * Created lazily by getInstance; the instance methods reach the database through this field
     * rather than through this.
     */
    private static DownloadsDatabase mInstance = null;

    /**
     * Holds the application context passed by getInstance; ensureVariablesLoaded and onUpgrade
     * read string resources through it.
     */
    private final Context mContext;

    // Database Name
    private static String DATABASE_NAME = Globals.strYt3_database;

    // Table Name
    private static String DATABASE_TABLE_DOWNLOADS = Globals.strDownloads;
    /**
     * Each name here and below starts from Globals and is overwritten by ensureVariablesLoaded
     * when DATABASE_TABLE_DOWNLOADS is still null.
     */
    private static String DATABASE_TABLE_DOWNLOADS_BROKEN = Globals.strDownloads_broken;

    // Table columns
    private static String KEY_ID = Globals.strId;
    private static String KEY_VIDEO_ID = Globals.strVideo_id;
    private static String KEY_IS_MP3 = Globals.strIsMp3;
    private static String KEY_PATH = Globals.strPath;
    private static String KEY_PATH_VIDEO = Globals.strPath_video;
    private static String KEY_TITLE = Globals.strTitle;
    private static String KEY_SIZE = Globals.strSize;
    private static String KEY_CHUNK = Globals.strChunk;
    private static String KEY_URL = Globals.strUrl;
    private static String KEY_RETRY = Globals.strRetry;
    private static String KEY_THUMB_URL = Globals.strThumb_Url;
    private static String KEY_DATE = Globals.strDate;

    /**
     * Private, so getInstance is the only way in; the name and version handed to the helper are
     * the static values as they stand at construction.
     */
    private DownloadsDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * get database instance
     * @param context used to obtain the application context
     * @return instance of database
     */
    public static synchronized DownloadsDatabase getInstance(Context context) {
        // Synchronized on the class, so threads racing on first use still share one helper;
        // storing the application context keeps the singleton from holding a shorter-lived context
        // such as an activity.
        if(mInstance == null)
            mInstance = new DownloadsDatabase(context.getApplicationContext());
        return mInstance;
    }

    /**
     * DATABASE_TABLE_DOWNLOADS is the marker: while it is null every name and SQL template is
     * decrypted from string resources through CustomHungerClass, otherwise nothing happens, so
     * repeated calls cost one null check.
     */
    private void ensureVariablesLoaded () {
        if(DATABASE_TABLE_DOWNLOADS == null) {
            DATABASE_TABLE_DOWNLOADS = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_prepositions));
            DATABASE_TABLE_DOWNLOADS_BROKEN = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_wynd));

            KEY_ID = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_excavated));
            KEY_VIDEO_ID = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_delft));
            KEY_PATH = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_noneditorial));
            KEY_TITLE = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_argufied));
            KEY_DATE = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_quinate));
            KEY_IS_MP3 = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_ywis));
            KEY_SIZE = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_domineers));
            KEY_CHUNK = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_brucine));
            KEY_PATH_VIDEO = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_zoeas));
            KEY_RETRY = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_posingly));
            KEY_URL = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_unparliamentary));
            KEY_THUMB_URL = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_shittiest));

            DATABASE_NAME = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_prorated));
            // These values go into Globals, so every later query that builds a selection from
            // them depends on this having run.
            Globals.strQuestionMark = StringEscapeUtils.unescapeJava(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_firebrats)));
            Globals.strEquationMark = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_nonoverlappings));
            // The create and select templates are XML-unescaped after decryption before
            // String.format uses them, while strQuestionMark above is unescaped as Java text.
            Globals.dbQueryCreateTable = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_jinglers)));
            Globals.dbQueryCreateTableBrokenDownloads = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_schoolmasters)));
            Globals.dbQuerySelectSong = StringEscapeUtils.unescapeXml(CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_eyesome)));
            Globals.strAnd = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_overdyes));
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs first because the create templates and table names formatted below are only
        // populated there; the placeholder order in each template must match the argument list
        // that follows it.
        ensureVariablesLoaded();
        db.execSQL(String.format(Globals.dbQueryCreateTable
                , DATABASE_TABLE_DOWNLOADS, KEY_ID, KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_DATE, KEY_PATH_VIDEO));
        // The interrupted-download table gets its own flag, size, chunk, URL, retry and thumbnail
        // link columns, passed in this order.
        db.execSQL(String.format(Globals.dbQueryCreateTableBrokenDownloads
                , DATABASE_TABLE_DOWNLOADS_BROKEN, KEY_ID, KEY_VIDEO_ID, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_TITLE, KEY_URL, KEY_RETRY, KEY_THUMB_URL));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run from the newest change to the oldest: a database below version 3 first
        // executes the stored statement against the interrupted-download table, one below 2 then
        // also has that table created, and every path ends in onCreate.
        if (oldVersion < 3) {
            String upgradeStatement = CustomHungerClass.getInstance().decryptedstr(mContext.getString(R.string.str_nonemployees)) + " " + DATABASE_TABLE_DOWNLOADS_BROKEN;
            db.execSQL(upgradeStatement);
        }
        if (oldVersion < 2) {
            db.execSQL(String.format(Globals.dbQueryCreateTableBrokenDownloads
                    , DATABASE_TABLE_DOWNLOADS_BROKEN, KEY_ID, KEY_VIDEO_ID, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_TITLE, KEY_URL, KEY_RETRY, KEY_THUMB_URL));
        }
        onCreate(db); // runs the table creation statements again
    }

    /**
     * used to fetch all downloads in the database
     * @return arraylist of MediaItem (track path from database)
     */
    ArrayList<MediaItem> getAllDownloadsAsTrack() {
        // Reads every row of the main table ordered by title; a row yields one item per non-null
        // path, so a row with both audio and video paths gives two items with the same id and
        // title, and a row with neither gives none.
        ArrayList<MediaItem> downloads = new ArrayList<>();

        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS,
                new String[]{KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_PATH_VIDEO}, null, null,
                null, null, KEY_TITLE);
        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Audio items carry the path in the third constructor argument and video items in
                // the fourth; the other slot is left null.
                if(cursor.getString(2) != null)
                    downloads.add(new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), null));
                if(cursor.getString(3) != null)
                    downloads.add(new MediaItem(cursor.getString(0), cursor.getString(1), null, cursor.getString(3)));
            } while (cursor.moveToNext());
        }

        if(cursor != null) cursor.close();
        return downloads;
    }

    /**
     * Lists every interrupted download ordered by title, rebuilding each as a MediaItem with
     * isBroken set and its size, chunk, link and thumbnail restored.
     */
    ArrayList<MediaItem> getAllBrokenDownloadsAsTrack() {
        ArrayList<MediaItem> downloads = new ArrayList<>();
        String columns[] = new String[]{KEY_VIDEO_ID, KEY_TITLE, KEY_PATH, KEY_IS_MP3, KEY_SIZE, KEY_CHUNK, KEY_URL, KEY_THUMB_URL};

        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS_BROKEN,
                columns, null, null,
                null, null, KEY_TITLE);
        // looping through all rows and adding to list
        MediaItem track;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Flag 1 marks audio: the path becomes the audio path and the URL the mp3 link;
                // any other flag builds a video item whose URL goes to directLinkToMp4.
                if(cursor.getInt(3) == 1){
                    track = new MediaItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), null);
                    track.isBroken = true;

                    track.filesize = cursor.getInt(4);
                    track.chunk = cursor.getInt(5);
                    track.directLinkToMp3 = cursor.getString(6);
                    track.thumbnailLink = cursor.getString(7);

                    // Percent done from chunk over size in float, then truncated: chunk 250 of
                    // size 1000 gives 25; a size of 0 makes the float result infinite or NaN,
                    // which the int cast turns into Integer.MAX_VALUE or 0.
                    track.progress = (int) ((float) track.chunk / track.filesize * 100);
                    downloads.add(track);
                }else {
                    track = new MediaItem(cursor.getString(0), cursor.getString(1), null, cursor.getString(2));
                    // Negates whatever idx the constructor set; audio entries keep theirs
                    // unchanged.
                    track.idx *= -1;
                    track.isBroken = true;

                    track.filesize = cursor.getInt(4);
                    track.chunk = cursor.getInt(5);
                    track.directLinkToMp4 = cursor.getString(6);
                    track.thumbnailLink = cursor.getString(7);

                    track.progress = (int) ((float) track.chunk / track.filesize * 100);
                    downloads.add(track);
                }

            } while (cursor.moveToNext());
        }

        if(cursor != null) cursor.close();
        return downloads;
    }

    /**
     * used to record a downloaded audio file
     * @param videoID id of video
     * @param path path to audio file
     * @param title title of audio file
     */
    void addDownload(String videoID, String path, String title) {

        // Looks for a row with this video id, passing videoID as the selection argument rather
        // than placing it in the SQL text.
        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS,
                new String[]{KEY_ID}, KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark, new String[]{videoID}, null, null, null);

        // An existing row keeps its title, date and video path and only has its audio path
        // replaced; every row with this id is updated.
        if(cursor.getCount() > 0) {
            // update path
            ContentValues values = new ContentValues();
            values.put(KEY_PATH, path);
            // The read cursor is closed before the writable handle is taken.
            cursor.close();
            db = mInstance.getWritableDatabase();
            db.update(DATABASE_TABLE_DOWNLOADS, values, KEY_VIDEO_ID+ Globals.strEquationMark+ Globals.strQuestionMark, new String[]{videoID});
        }else {
            //insert
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(KEY_VIDEO_ID, videoID);
            values.put(KEY_PATH, path);
            values.put(KEY_TITLE, title);
            // New rows are stamped with the current time in milliseconds; the video path stays
            // null until addDownloadVideo fills it.
            values.put(KEY_DATE, System.currentTimeMillis());

            cursor.close();
            db = mInstance.getWritableDatabase();
            db.insert(DATABASE_TABLE_DOWNLOADS, null, values);
        }
    }

    /**
     * used to record a downloaded video file
     * @param videoID id of video
     * @param path path to video file
     * @param title title of video file
     */
    void addDownloadVideo(String videoID, String path, String title) {

        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS,
                new String[]{KEY_ID}, KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark, new String[]{videoID}, null, null, null);

        // Mirrors addDownload on the video path column, so audio and video of one id share a
        // single row whichever is saved first.
        if(cursor.getCount() > 0) {
            // update path
            ContentValues values = new ContentValues();
            values.put(KEY_PATH_VIDEO, path);
            cursor.close();
            db = mInstance.getWritableDatabase();
            db.update(DATABASE_TABLE_DOWNLOADS, values, KEY_VIDEO_ID+ Globals.strEquationMark+ Globals.strQuestionMark, new String[]{videoID});
        }else {
            //insert
            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();
            values.put(KEY_VIDEO_ID, videoID);
            values.put(KEY_PATH_VIDEO, path);
            values.put(KEY_TITLE, title);
            values.put(KEY_DATE, System.currentTimeMillis());

            cursor.close();
            db = mInstance.getWritableDatabase();
            db.insert(DATABASE_TABLE_DOWNLOADS, null, values);
        }
    }

    /**
     * to check whether the song has a downloaded audio or video path
     * @param videoID to check
     * @return boolean array (audio, video)
     */
    boolean[] isDownloaded(String videoID) {
        // Entries are {audio, video}; they stay {false, false} when no row matches.
        boolean list[] = {false, false};
        SQLiteDatabase db = mInstance.getReadableDatabase();

        // The select template is filled with both path columns, the table and the id column, then
        // the equals and placeholder tokens are appended so videoID binds to the id column.
        String selectQuery = String.format(Globals.dbQuerySelectSong,
                KEY_PATH, KEY_PATH_VIDEO, DATABASE_TABLE_DOWNLOADS, KEY_VIDEO_ID)
                + Globals.strEquationMark
                + Globals.strQuestionMark;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{videoID});

        // Only the first matching row is read; a row with a null audio path and a set video path
        // gives {false, true}.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getString(0) != null)
                list[0] = true;
            if (cursor.getString(1) != null)
                list[1] = true;
        }
        cursor.close();
        return list;
    }

    /**
     * get the audio and video path to specified videoID
     * @param videoID id of video
     * @return String array (Audio Path, Video Path)
     */
    String[] getPath(String videoID) {

        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS,
                new String[]{KEY_PATH, KEY_PATH_VIDEO}, KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark, new String[]{videoID}, null, null, null);

        // Both entries stay null when no row matches; with several matching rows the loop leaves
        // the values of the last one.
        String[] path = new String[2];
        try {
            // looping through all rows and adding to list
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    path[0] = cursor.getString(0);
                    path[1] = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            // A failure while reading is printed and whatever paths were read so far are still
            // returned.
            e.printStackTrace();
        }finally {
            if(cursor != null) cursor.close();
        }
        return path;
    }

    /**
     * delete audio path from database (does not remove the file itself)
     * @param videoID id of video
     * @return true if deleted else false
     */
    boolean delete(String videoID) {
        try {
            // Sets the audio path to null rather than deleting the row, so the video path, title
            // and date remain.
            ContentValues values = new ContentValues();
            values.put(KEY_PATH, (String) null);

            SQLiteDatabase db = mInstance.getWritableDatabase();
            int update = db.update(DATABASE_TABLE_DOWNLOADS, values, KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark, new String[]{videoID});
            // True when at least one row matched the id, even if its audio path was already null;
            // any exception yields false.
            return update > 0;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * delete video path from database (does not remove the file itself)
     * @param videoID id of video
     * @return true if deleted else false
     */
    boolean deleteVideo(String videoID) {
        try {
            // Same as delete but clears only the video path column.
            ContentValues values = new ContentValues();
            values.put(KEY_PATH_VIDEO, (String) null);

            SQLiteDatabase db = mInstance.getWritableDatabase();
            int update = db.update(DATABASE_TABLE_DOWNLOADS, values, KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark, new String[]{videoID});
            return update > 0;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return the selection of one broken download by video id and flag, both as arguments
     */
    private static String brokenDownloadSelection() {
        // Joins the id and flag conditions with the Globals.strAnd token; callers must pass
        // arguments in the order videoID, flag.
        return KEY_VIDEO_ID + Globals.strEquationMark + Globals.strQuestionMark +
                " " + Globals.strAnd + " " +
                KEY_IS_MP3 + Globals.strEquationMark + Globals.strQuestionMark;
    }

    /**
     * used to save a broken download
     * @param videoID id of video
     * @param path path to file
     * @param title title of file
     */
    void addBrokenDownload(String videoID, String path, String title, int isMp3,
                           long fileSize, long chunk, String url, String thumbUrl) {

        SQLiteDatabase db = mInstance.getReadableDatabase();

        // Audio and video of one item are kept apart by the flag, as isBroken reads them.
        String selection = brokenDownloadSelection();
        String[] selectionArgs = new String[]{videoID, String.valueOf(isMp3)};
        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS_BROKEN,
                new String[]{KEY_ID}, selection, selectionArgs, null, null, null);

        try {
            // A matching row is overwritten with every passed field, including the id and flag it
            // was matched on; otherwise a new row is inserted, with the retry column left unset.
            if (cursor.getCount() > 0) {
                // update path
                ContentValues values = new ContentValues();
                values.put(KEY_VIDEO_ID, videoID);
                values.put(KEY_PATH, path);
                values.put(KEY_TITLE, title);
                values.put(KEY_IS_MP3, isMp3);
                values.put(KEY_SIZE, fileSize);
                values.put(KEY_CHUNK, chunk);
                values.put(KEY_URL, url);
                values.put(KEY_THUMB_URL, thumbUrl);
                cursor.close();
                db = mInstance.getWritableDatabase();
                db.update(DATABASE_TABLE_DOWNLOADS_BROKEN, values, selection, selectionArgs);
            } else {
                //insert
                // Create a new map of values, where column names are the keys
                ContentValues values = new ContentValues();
                values.put(KEY_VIDEO_ID, videoID);
                values.put(KEY_PATH, path);
                values.put(KEY_TITLE, title);
                values.put(KEY_IS_MP3, isMp3);
                values.put(KEY_SIZE, fileSize);
                values.put(KEY_CHUNK, chunk);
                values.put(KEY_URL, url);
                values.put(KEY_THUMB_URL, thumbUrl);

                cursor.close();
                db = mInstance.getWritableDatabase();
                db.insert(DATABASE_TABLE_DOWNLOADS_BROKEN, null, values);
            }
        }catch (Exception e){
            // Failures are printed and not rethrown, so the caller gets no signal whether the row
            // was written.
            e.printStackTrace();
        }finally {
            cursor.close();
        }
    }

    /**
     * Returns the interrupted download stored for this id and flag, or null when there is none or
     * reading fails.
     */
    MediaItem isBroken(String videoID, int isMp3) {
        String columns[] = new String[]{KEY_VIDEO_ID, KEY_TITLE, KEY_IS_MP3, KEY_PATH, KEY_SIZE, KEY_CHUNK, KEY_URL, KEY_THUMB_URL};

        SQLiteDatabase db = mInstance.getReadableDatabase();

        Cursor cursor = db.query(DATABASE_TABLE_DOWNLOADS_BROKEN,
                columns, brokenDownloadSelection(),
                new String[]{videoID, String.valueOf(isMp3)}, null, null, null);
        try {
            if (cursor.getCount() <= 0) return null;

            cursor.moveToFirst();
            MediaItem track = new MediaItem(cursor.getString(0));
            track.title = cursor.getString(1);
            // The single path column goes to filePath for flag 1 and to filePathVideo otherwise,
            // while the URL column fills directLinkToMp3 for either flag.
            if(cursor.getInt(2) == 1)
                track.filePath = cursor.getString(3);
            else
                track.filePathVideo = cursor.getString(3);

            // Unlike getAllBrokenDownloadsAsTrack, neither the isBroken field nor progress is set
            // on the returned item.
            track.filesize = cursor.getInt(4);
            track.chunk = cursor.getInt(5);
            track.directLinkToMp3 = cursor.getString(6);
            track.thumbnailLink = cursor.getString(7);

            return track;
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Removes the interrupted-download row for track.id and a flag inferred from the track: a
     * non-empty filePath gives flag 1 (audio), a null or empty filePath gives flag 0 (video).
     */
    void deleteBrokenDownload(MediaItem track) {
        SQLiteDatabase db = mInstance.getReadableDatabase();

        db.delete(DATABASE_TABLE_DOWNLOADS_BROKEN, brokenDownloadSelection(),
                new String[]{track.id,
                        (track.filePath != null && !track.filePath.isEmpty()) ?
                                String.valueOf(1) : String.valueOf(0)});
    }
}
