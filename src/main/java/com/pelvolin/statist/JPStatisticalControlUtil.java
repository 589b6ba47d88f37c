/*
 * Packs statistic records into a JSON array, signs the uncompressed text with
 * JPStatistical.getSignData, gzips it and posts it through StatistManager.postStaticalData. The
 * API name is chosen from a status code. The list overload sends rows read back from the database,
 * while the single-bean overload handles the immediate uploads from JPStatistical. Both overloads
 * are synchronized on the shared instance, so only one upload is built at a time.
 */
package com.pelvolin.statist;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import com.pelvolin.db.JPDBUtils;
import com.pelvolin.ui.statist.Utils.GZipUtils;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JPStatisticalControlUtil {
    private static JPStatisticalControlUtil mJPStaUtils;

    public static JPStatisticalControlUtil getInstance() {
        if (mJPStaUtils == null) {
            mJPStaUtils = new JPStatisticalControlUtil();
        }
        return mJPStaUtils;
    }

    /**
     * Sends every bean in one post whose API name comes from the status argument alone, not from
     * each bean's own status.
     */
    public synchronized void uploadStatistLog(Context mContext, int status,
                                              List<StatistBean> statistList) {
        JSONArray arrayLog = new JSONArray();
        if (Utils.getInstance().isEmpty(statistList)) {
            return;
        }
        // Each row is deleted from the DB as soon as it is read, whether it parses, fails or is
        // empty, so the DB no longer holds these rows when the post runs.
        for (StatistBean statist : statistList) {
            String statistical_log = statist.getStatistical_log();
            if (!TextUtils.isEmpty(statistical_log)) {
                try {
                    JSONObject statistJson = new JSONObject(statistical_log);
                    arrayLog.put(statistJson);
                    deleteStatistLog(statist, true);
                    continue;
                } catch (JSONException e) {
                    JPLog.e("", "statist format error");
                    deleteStatistLog(statist, true);
                    continue;
                }
            }

            deleteStatistLog(statist, true);
        }
        // An empty array means no row held parsable JSON, and nothing is posted.
        if (Utils.isEmpty(arrayLog)) {
            JPLog.i("", "statist log does not contain valid informaiton");
            return;
        }
        String statistical_log = arrayLog.toString();
        JPLog.i("", "status=" + status + " statist statistical_log=" + statistical_log);
        try {
            // Any exception from compression or the post is caught and printed here, so the caller
            // never sees a failure.
            String api_content = getApiContent(status);
            StatistManager.postStaticalData(mContext,
                    JPStatistical.getInstance().getSignData(statistical_log),
                    api_content, GZipUtils.compress(statistical_log), status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isProgram says whether the bean came from the DB; JPStatistical passes false, so its fresh
     * records are never deleted. Even with isProgram true, a row with valid JSON is not deleted
     * here; only empty or unparsable content is.
     */
    public synchronized void uploadStatistLog(Context mContext, StatistBean statist, boolean isProgram) {
        JSONArray arrayLog = new JSONArray();
        if (statist == null) {
            return;
        }

        String statistical_log = statist.getStatistical_log();
        if (!TextUtils.isEmpty(statistical_log)) {
            try {
                JSONObject statistJson = new JSONObject(statistical_log);
                arrayLog.put(statistJson);
            } catch (JSONException e) {
                JPLog.e("", "statist format error");
                deleteStatistLog(statist, isProgram);
                return;
            }
        } else {
            deleteStatistLog(statist, isProgram);
            return;
        }
        if (Utils.isEmpty(arrayLog)) {
            JPLog.i("", "statist log does not contain valid informaiton");
            return;
        }
        // The single record is still sent as a one-element array, giving the same shape as a
        // batch.
        statistical_log = arrayLog.toString();
        JPLog.i("", "statist statistical_log=" + statistical_log);
        try {
            String api_content = getApiContent(statist.getStatus());
            StatistManager.postStaticalData(mContext,
                    JPStatistical.getInstance().getSignData(statistical_log),
                    api_content, GZipUtils.compress(statistical_log), statist.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes by id only when isDatabase is true. A full-database error is swallowed so that it
     * does not interrupt an upload.
     */
    private void deleteStatistLog(StatistBean statist, boolean isDatabase) {
        try {
            if (statist != null && isDatabase) {
                JPDBUtils.getInstance().deleteStatistById(statist.getId());
            }
        } catch (SQLiteFullException err) {
        }
    }

    /**
     * An unknown status code gives an empty API name, which is still passed to the post.
     */
    private String getApiContent(int status) {
        String api_content = "";
        switch (status) {
            case JPStatistical.statistical_interface_startApp:
                api_content = "app.bootstrap";
                break;
            case JPStatistical.statistical_interface_page:
                api_content = "app.pageinfo";
                break;
            case JPStatistical.statistical_interface_action:
                api_content = "app.event";
                break;
            case JPStatistical.statistical_interface_exposure:
            case JPStatistical.statistical_interface_lunbo:
                api_content = "app.exposure";
                break;
            default:
                break;
        }
        return api_content;
    }
}
