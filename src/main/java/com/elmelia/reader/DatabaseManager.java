/*
 * Keeps a static registry of reader databases found in one directory, along with a flat list of
 * comparable books taken from them. It tracks the current collection ("type") and language in
 * static fields that are mirrored into shared preferences. The constructor resolves basePath and
 * creates both lists, so it must run before anything else. scanDirectory then clears the lists and
 * hands each matching .db file to registerDatabase. findDatabase serves later lookups and opens a
 * database on first use. All state is static, so every instance sees the same lists and selection.
 */
package com.elmelia.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class DatabaseManager {
    /**
     * Database objects, at most one per collection and language pair, because registerDatabase
     * refuses duplicates.
     */
    private static ArrayList databases;
    /**
     * ComparableBook objects that each Database appends when it is registered. findEntries
     * searches this list.
     */
    private static ArrayList entries;
    private static String basePath;
    static String dbLanguage = "eng";
    static String dbType = "texts";

    DatabaseManager(Context context) {
        try {
            dbLanguage = MyApp.prefs.getString("DB_LANGUAGE", "eng");
            dbType = MyApp.prefs.getString("DB_TYPE", "texts");
            databases = new ArrayList();
            entries = new ArrayList();
            String storageState = Environment.getExternalStorageState();
            File storageDir = null;
            boolean mExternalStorageAvailable = false;
            boolean mExternalStorageWriteable = false;
            if (Environment.MEDIA_MOUNTED.equals(storageState)) {
                // We can read and write the media
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY
                    .equals(storageState)) {
                // We can only read the media
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            } else {
                // We can neither read nor write
                mExternalStorageAvailable = mExternalStorageWriteable = false;
            }
            // Below API 9 the app-specific folder under external storage is used. storageState is
            // reused here to hold a path suffix, not a storage state.
            if (Build.VERSION.SDK_INT < 9) {
                String packageName = context.getPackageName();
                File sdCard = Environment.getExternalStorageDirectory();
                storageState = "/Android/data/"
                        + packageName + "/files";
                storageDir = new File(sdCard.getAbsolutePath() + storageState);
            } else {
                storageDir = Environment.getExternalStorageDirectory();
            }
            // Falls back to internal app storage when no external directory is returned.
            if (storageDir == null) {
                storageDir = context.getFilesDir();
            }
            // The trailing slash lets getDatabasePath append a file name directly.
            storageState = storageDir.getPath() + "/Elmelia/";
            // Assigned before the custom path is tried, so this default survives if a later step
            // throws.
            basePath = storageState;
            File customBasePath = null;

            new StoragePaths();
            // An empty customPath means no custom location has been set.
            StoragePaths.initialize();
            if (!StoragePaths.customPath.equals(""))
                customBasePath = new File(StoragePaths.customPath);
            if (customBasePath != null) {
                File elmeliaDir = new File(customBasePath.getPath()
                        + "/Elmelia/");
                // If the Elmelia folder can't be found or created in the custom location, the
                // app's external files folder is used instead. If that call returns null, the
                // exception is caught below and basePath keeps the default.
                boolean dirReady = elmeliaDir.exists() || elmeliaDir.mkdirs();
                if (dirReady) {
                    basePath = elmeliaDir.getPath() + "/";
                } else {
                    basePath = context.getExternalFilesDir(null)
                            .getAbsolutePath() + "/";
                }
            } else {
                basePath = storageState;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("TDM", ex.getMessage());
            Toast.makeText(context,
                    "Err in TDM constructor:" + ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the saved pair, and empty stored values fall back to eng/texts. If that pair isn't
     * registered, the first registered database is taken and its pair becomes current, but it is
     * not written back to prefs. Returns null when nothing is registered.
     */
    public Database loadSavedDatabase(SharedPreferences prefs) {
        // sets dbLanguage and dbType from prefs
        dbLanguage = prefs.getString("DB_LANGUAGE", "eng");
        dbType = prefs.getString("DB_TYPE", "texts");
        Database db;
        if (dbLanguage.equals(""))
            dbLanguage = "eng";
        if (dbType.equals(""))
            dbType = "texts";
        db = findDatabase(dbType, dbLanguage);
        if (db == null)
            if (databases.size() != 0) {
                db = (Database) databases.get(0);
                if (db != null) {
                    dbLanguage = db.language;
                    dbType = db.collection;
                }
            }
        return db;
    }

    public String getBasePath() {
        return basePath;
    }

    /**
     * The result is always under basePath, whatever directory scanDirectory was given.
     */
    public String getDatabasePath(String collection, String language) {
        return basePath + Database.dbFileName(collection, language);
    }

    /**
     * Returns the other books that share compareCode, never the book named by collection, language
     * and bookId. With isContext set, it keeps only books in the same collection but another
     * language. Otherwise it keeps books in the same language from any collection. Example: for
     * eng/texts/5, the book rus/texts/5 matches only in context mode, and eng/texts/7 matches only
     * otherwise. If an exception occurs, the matches found so far are returned.
     */
    public ArrayList findEntries(boolean isContext, String compareCode,
                                 String collection, String language, int bookId) {
        ArrayList resultEntries = new ArrayList();
        try {
            for (int y = 0; y < entries.size(); y++) {
                ComparableBook book = (ComparableBook) entries.get(y);
                boolean isThisBook = (book.language.equals(language)
                        && book.collection.equals(collection) && book.bookId == bookId);
                if (isThisBook)
                    continue;
                if (!compareCode.equals(book.compareCode))
                    continue;
                if (isContext) {
                    if (language.equals(book.language)
                            || !book.collection.equals(collection))
                        continue;
                } else {
                    if (!language.equals(book.language))
                        continue;
                }
                resultEntries.add(book);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultEntries;
    }

    /**
     * An empty path means basePath. A directory that doesn't exist makes listFiles return null,
     * and the resulting exception is caught, so the lists stay empty.
     */
    public void scanDirectory(String path) {
        try {
            databases.clear();
            entries.clear();
            if (path.equals(""))
                path = basePath;
            File dir = new File(path);
            DbFileFilter dbFileFilter = new DbFileFilter(this);
            File[] list = dir.listFiles(dbFileFilter);
            for (int i = 0, j = list.length; i < j; i++) {
                String fileName = list[i].getName();
                // the part after the "elmelia" prefix reads <collection>_<language>.db
                if (fileName.contains("elmelia")) {
                    // Skips the seven letters of "elmelia" plus one separator. For example,
                    // "elmelia_texts_eng.db" becomes "texts_eng.db", which gives collection
                    // "texts" and language "eng".
                    fileName = fileName.substring(fileName
                            .indexOf("elmelia") + 8);
                    String collection = "";
                    String language = "";
                    int index = fileName.indexOf("_");
                    if (index == -1)
                        collection = "";
                    else
                        collection = fileName.substring(0, index);
                    index = fileName.indexOf(".");
                    if (index == -1)
                        language = "";
                    else
                        language = fileName.substring(fileName.indexOf("_") + 1, index);
                    // Names missing either part are ignored.
                    if (!collection.equals("") && !language.equals(""))
                        registerDatabase(collection, language, path);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any mode other than 2 behaves like mode 1. The lookup also opens the database it finds.
     */
    public boolean selectDatabase(String dbType, String dbLang, int mode) {
        // mode = 1 just choose database
        // mode = 2 if no such collection, choose different language
        boolean result = false;
        if (findDatabase(dbType, dbLang) != null) {
            DatabaseManager.dbType = dbType;
            DatabaseManager.dbLanguage = dbLang;
            MyApp.prefs.edit().putString("DB_TYPE", dbType).commit();
            MyApp.prefs.edit().putString("DB_LANGUAGE", dbLang)
                    .commit();
            result = true;
        } else if (mode == 2) {
            // Other languages are tried in registration order, and the first one that has this
            // collection wins.
            ArrayList languages = getLanguages();
            for (int p = 0; p < languages.size(); p++) {
                String lang = (String) languages.get(p);
                if (findDatabase(dbType, lang) != null) {
                    DatabaseManager.dbType = dbType;
                    DatabaseManager.dbLanguage = lang;
                    MyApp.prefs.edit().putString("DB_TYPE", dbType)
                            .commit();
                    MyApp.prefs.edit().putString("DB_LANGUAGE", lang)
                            .commit();
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Returns false for a duplicate pair, a database that fails checkDatabase, or an exception.
     * The duplicate probe goes through findDatabase, so registering each new pair also writes its
     * not-found error log.
     */
    public boolean registerDatabase(String collection, String language,
                                    String databasePath) {
        // adds database to the list
        try {
            if (findDatabase(collection, language) != null)
                return false; // do not add same dictionaries twice
            Database db = new Database(databasePath, language, collection);
            if (db.checkDatabase()) {
                databases.add(db);
                db.addCompareBooks(entries);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when any registered database has the language code "rus". OpenWhatsNewListener uses
     * this to pick the notes page.
     */
    public boolean hasRussian() {
        ArrayList languages = getLanguages();
        return languages.contains("rus");
    }

    /**
     * Closes the handle, removes the entry from databases and deletes the file at getDatabasePath.
     * Returns true only if that file existed and was deleted. Books already added to entries are
     * left in place.
     */
    public boolean deleteDatabase(String collection, String language) {
        try {
            boolean result = false;
            Database db = findDatabase(collection, language);
            if (db == null)
                return false;
            db.closeDatabase();
            for (int i = 0; i < databases.size(); i++) {
                Database d = (Database) databases.get(i);
                if (d.language.equals(language)
                        && d.collection.equals(collection)) {
                    databases.remove(i);
                }
            }
            File file = new File(getDatabasePath(collection, language));
            if (file.exists()) {
                result = file.delete();
            }
            return result;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Linear search by pair. On a hit, it opens the database if no handle is open, so each lookup
     * can open a file. A miss logs an error and returns null.
     */
    public Database findDatabase(String collection, String language) {
        Database db = null;
        for (int i = 0; i < databases.size(); i++) {
            db = (Database) databases.get(i);
            if (db.language.equals(language) && db.collection.equals(collection)) {
                if (db.getDatabase() == null)
                    db.openDatabase();
                return db;
            }
        }
        Log.e("Critical Error", "Database not found for type="
                + collection + ", lang=" + language);
        return null;
    }

    /**
     * Each database's own language is in the list, so the inner lookup finds at least the database
     * itself, and each registered database ends up with indexing set.
     */
    public void refreshDatabases() {
        ArrayList languages = getLanguages();
        for (int i = 0; i < databases.size(); i++) {
            Database db = (Database) databases.get(i);
            for (int j = 0; j < languages.size(); j++) {
                String lang = (String) languages.get(j);
                if (findDatabase(db.collection, lang) != null)
                    db.setIndexing(true);
            }
        }
    }

    public ArrayList listDatabaseKeys() {
        ArrayList keys = new ArrayList();
        for (int i = 0; i < databases.size(); i++) {
            Database db = (Database) databases.get(i);
            // A key looks like texts-eng-<version>.
            String key = db.collection + "-"  + db.language + "-" + db.getDbVersion();
            if (!keys.contains(key))
                keys.add(key); // add unique keys (type, language, version)
        }
        return keys;
    }

    /**
     * Only persists the pair. The static dbType and dbLanguage keep their values until
     * selectDatabase or loadSavedDatabase runs.
     */
    public void saveSelection(String dbType, String dbLanguage) {
        MyApp.prefs.edit().putString("DB_TYPE", dbType)
                .commit();
        MyApp.prefs.edit().putString("DB_LANGUAGE", dbLanguage)
                .commit();
    }

    /**
     * Distinct language codes in the order their databases were registered. getTypes does the same
     * for collections.
     */
    public ArrayList getLanguages() {
        ArrayList languages = new ArrayList();
        for (int i = 0; i < databases.size(); i++) {
            Database db = (Database) databases.get(i);
            if (!languages.contains(db.language))
                languages.add(db.language);
        }
        return languages;
    }

    public ArrayList getTypes() {
        ArrayList types = new ArrayList();
        for (int i = 0; i < databases.size(); i++) {
            Database db = (Database) databases.get(i);
            if (!types.contains(db.collection))
                types.add(db.collection);
        }
        return types;
    }

    /**
     * Returns null when the current pair isn't registered. Otherwise the database may be opened as
     * a side effect.
     */
    public Database getCurrentDatabase() {
        return findDatabase(dbType, dbLanguage);
    }

    // closes the handle of the current database, if it is open
    public void closeActiveDatabase() {
        for (int i = 0; i < databases.size(); i++) {
            Database db = (Database) databases.get(i);
            // The entry stays registered, so a later findDatabase reopens it.
            if (db.language.equals(dbLanguage) && db.collection.equals(dbType)
                    && db.getDatabase() != null)
                db.closeDatabase();
        }
    }

}
