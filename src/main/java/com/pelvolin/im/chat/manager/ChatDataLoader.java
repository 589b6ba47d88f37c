/*
 * Runs chat-related server requests from ChatApi2 through MyAsyncTask and hands results back
 * through callbacks. A lazily created shared instance offers one method per request. Each method
 * builds a MyAsyncTask around the callback, does only the ChatApi2 call in doInBackground, starts
 * the task and returns it so the caller keeps a handle. uploadFile also reads the local file and
 * Base64-encodes it inside the task before sending it. Calls share no state beyond the instance
 * itself.
 */
package com.pelvolin.im.chat.manager;

import android.util.Base64;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.ResultCallback2;
import com.pelvolin.im.chat.api.ChatApi2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONArray;

/**
 * chat请求
 */
public class ChatDataLoader {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ChatDataLoader instance = null;
    public static ChatDataLoader getInstance(){
        if(instance == null){
            instance = new ChatDataLoader();
        }
        return instance;
    }

    /**
     * All six values are captured by the anonymous task and passed unchanged to
     * ChatApi2.fetchRecords when it runs.
     */
    public MyAsyncTask<Void, Void, MapBean> fetchRecords(final String sid, final String toid, final String search_type, final String search_keyword,final String t, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {


            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchRecords(sid, toid, search_type, search_keyword,t);
            }
        };
        return task.execute();
    }


    public MyAsyncTask<Void, Void, MapBean> uploadFile(final String path, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                // Reading and encoding happen inside doInBackground rather than in uploadFile
                // itself, so the file work is part of the task and not of the calling method.
                return ChatApi2.uploadFile(encodeFileToBase64(path));
            }
        };
        return task.execute();
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns its Base64 text. For
     * example, a 3-byte file gives 4 characters plus the line terminator that Base64.DEFAULT
     * appends. Any exception while opening or reading is swallowed, and the initial value is
     * returned instead.
     */
    public String encodeFileToBase64(String fileName){
        String base64 = "";
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            fis = new FileInputStream(new File(fileName));
            byte[] buff = new byte[1024];
            int len;
            // read returns -1 only at end of file. A short last chunk is written with its actual
            // length, so no leftover bytes from the buffer are added.
            while ((-1) != (len = fis.read(buff))) {
                baos.write(buff, 0, len);
            }
            // Assigned only after the full read succeeds, so a failure partway through never
            // returns a partial encoding.
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
        } finally {
            // The stream is closed on every path. A failure while closing is ignored and does not
            // change the result.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return base64;
    }


    public MyAsyncTask<Void, Void, MapBean> fetchDefault(final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchDefault();
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> fetchPair(final String id, final String nc, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchPair(id, nc);
            }
        };
        return task.execute();
    }

    /**
     * Unlike the other methods, no callback is given, so the result reaches the caller only
     * through the returned task.
     */
    public MyAsyncTask<Void, Void, MapBean> submitArray(final String uid, final String id, final JSONArray jsonArray) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>() {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.submitArray(uid, id, jsonArray);
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> fetchAll(final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchAll();
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> fetchById(final String id, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchById(id);
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> fetchByKey(final String id, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchByKey(id);
            }
        };
        return task.execute();
    }


    /**
     * Same shape as fetchPairByCode; the two differ only in which ChatApi2 method receives id and
     * key.
     */
    public MyAsyncTask<Void, Void, MapBean> fetchPairByKey(final String id, final String key, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchPairByKey(id, key);
            }
        };
        return task.execute();
    }

    public MyAsyncTask<Void, Void, MapBean> fetchPairByCode(final String id, final String key, final ResultCallback2<MapBean> callback) {
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchPairByCode(id, key);
            }
        };
        return task.execute();
    }

    /**
     * start and end are passed as given, with no check here of their order or sign.
     */
    public MyAsyncTask<Void, Void, MapBean> fetchByRange(final int start,final int end, final ResultCallback2<MapBean> callback){
        MyAsyncTask<Void,Void,MapBean> task=new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return ChatApi2.fetchByRange(start,end);
            }
        };
        return task.execute();
    }
    /**
     * Same shape as fetchByRange, but the range goes to ChatApi2.fetchByRangeAlt.
     */
    public MyAsyncTask<Void, Void, MapBean> fetchByRangeAlt(final int start,final int end, final ResultCallback2<MapBean> callback){
        MyAsyncTask<Void,Void,MapBean> task=new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return ChatApi2.fetchByRangeAlt(start,end);
            }
        };
        return task.execute();
    }
    /**
     * kind and keyword go unchanged to ChatApi2.fetchByTypeAndKey. callback does not need to be
     * final because it is used only in the constructor call, not inside the anonymous body.
     */
    public  MyAsyncTask<Void, Void, MapBean> fetchByTypeAndKey(final int kind,final String keyword,ResultCallback2<MapBean> callback){
        MyAsyncTask<Void,Void,MapBean> task=new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                return ChatApi2.fetchByTypeAndKey(kind,keyword);
            }
        };
        return task.execute();
    }
}
