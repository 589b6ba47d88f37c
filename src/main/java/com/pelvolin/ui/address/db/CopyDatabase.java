/*
 * Copies the address database shipped as the raw resource address into the app's databases folder
 * as address.db, the file JPAddDBManager opens. copyDatabase first probes the file with
 * checkDataBase and copies only when it cannot be opened, or always when forced. A finished copy
 * sets AppConfig's address-db-copied flag. deleteDatabase removes the same file. Every failure is
 * caught and either printed or ignored, so callers get no signal beyond the flag.
 */
package com.pelvolin.ui.address.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.base.http.utils.AppConfig;
import com.pelvolin.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDatabase {
    private Context context;

    public CopyDatabase(Context context) {
        this.context = context;
        // DB_PATH comes from getDatabasePath and is used only by checkDataBase. The copy and
        // delete methods build their own path from the parent of the files folder plus
        // /databases/.
        DB_PATH = this.context.getDatabasePath(DBNAME).getPath();
    }

    private static final String DBNAME = "address.db";

    /**
     * 文件存储路径
     */
    private String DB_PATH = "";

    /**
     * 检查数据库存储路径下数据库是否存在
     *
     * @return 存在, 返回true, 否则false
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        boolean result = false;
        try {
            // Any failure to open the file read-write counts as no database, which makes the
            // non-forced copy run.
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
            result = checkDB != null;
        } catch (Exception e) {
            // database does't exist yet.
            e.printStackTrace();
        } finally {
            if (checkDB != null) {
                // The handle is only a probe and is closed at once.
                checkDB.close();
            }
        }
        return result;
    }

    /**
     * 删除数据库函数
     */
    public void deleteDatabase() {
        File tmpDST = context.getApplicationContext().getFilesDir().getParentFile();
        if (tmpDST.exists()) {
            String strDBFile = tmpDST.getPath() + "/databases/" + DBNAME;
            File dbFile = new File(strDBFile);
            if (dbFile.exists()) {
                try {
                    dbFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * copy文件到指定路径, 非强制
     */
    public void copyDatabase() {
        copyDatabase(false);
    }

    /**
     * copy文件到指定路径
     *
     * @param isForce 是否强制copy, true覆盖原有文件
     */
    public void copyDatabase(boolean isForce) {
        FileOutputStream myOutput = null;
        // A forced copy overwrites an existing file, because FileOutputStream truncates the file
        // before writing.
        if (!checkDataBase() || isForce) {
            try {
                File tmpDST = context.getApplicationContext().getFilesDir().getParentFile();

                if (tmpDST.exists()) {
                    // 创建文件夹
                    String path = tmpDST.getPath() + "/databases";
                    File file = new File(path);
                    if (!file.exists()) {
                        try {
                            file.mkdir();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 创建数据库
                    String strDBFile = tmpDST.getPath() + "/databases/" + DBNAME;
                    File dbFile = new File(strDBFile);
                    if (!dbFile.exists()) {
                        try {
                            dbFile.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tmpDST = dbFile;
                } else {
                    // With no data folder the target is null, so the output stream constructor
                    // throws outside its FileNotFoundException catch. The outer catch then ends
                    // the copy without setting the flag.
                    tmpDST = null;
                }

                InputStream myInput = context.getResources().openRawResource(R.raw.address);

                try {
                    myOutput = new FileOutputStream(tmpDST);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                byte[] buffer = new byte[8192];
                int length = 0;
                try {
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // writes only the bytes just read.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                    // Reached only after the whole resource was written without an IOException.
                    AppConfig.getInstance(context).setAddressDbCopied(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    myOutput.close();
                    myInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }
    }
}
