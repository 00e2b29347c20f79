/*
 * Registers the preferences file where BlogManager stores selected blog ids with Android backup,
 * under helper key prefs.
 */
package be.elretia.blogs.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class BackupAgent  extends BackupAgentHelper {

    private static final String PREFS_BACKUP_KEY = "prefs";

    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "PREF_SELECTED_BLOGS_NEW");
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
