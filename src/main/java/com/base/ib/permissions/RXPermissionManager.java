/*
 * Asks for Android runtime permissions and emits one list of answers per call.
 * requestForPermission collects the permissions not yet held. When none are missing, or there is
 * no live activity, it emits answers at once. Off the main thread it calls itself again on the
 * main thread. Otherwise it asks the system through a headless fragment, found or added by tag so
 * each activity has one, and waits for the fragment's subject to fire. answers then checks every
 * asked permission again. The three transformers turn that list into a boolean, an unchanged list
 * after a toast, or an int code.
 */
package com.base.ib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.base.http.LogUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.ReplaySubject;

/**
 * Runtime permissions as an Observable: requestForPermission emits one list with the answer for
 * each permission asked. Permissions already held are answered at once; the others are asked
 * through a headless fragment of the activity (with a non-activity context they count as denied).
 */
public class RXPermissionManager {

    private static final String TAG = "RXPermissionManager";
    /**
     * The tag is how getFragment finds the fragment already added to an activity.
     */
    private static final String FRAGMENT_TAG = "RXPermissionManager";

    /** Results of defultHandlerNoDialog. */
    public static final int RESULT_DENIED = 0;
    /**
     * The values summarize returns.
     */
    public static final int RESULT_GRANTED = 1;
    public static final int RESULT_DENIED_FOREVER = 2;

    private final Context context;

    private RXPermissionManager(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new manager bound to the given context; nothing is shared between
     * managers.
     */
    public static RXPermissionManager getInstance(Context context) {
        return new RXPermissionManager(context);
    }

    public boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install, so this is always true there.
        return Build.VERSION.SDK_INT < 23
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits one list (in the order asked) and completes.
     */
    public Observable<List<Permission>> requestForPermission(final String[] permissions) {
        // Only the missing permissions, kept in the order asked, go to the system.
        final List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(answers(permissions, null));
        }
        // Missing permissions count as not granted here, with no rationale because no activity is
        // passed, so summarize gives RESULT_DENIED_FOREVER.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            LogUtils.logWarning(TAG, "cannot ask " + missing + " without an activity");
            return Observable.just(answers(permissions, null));
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the fragment is added and asks on the main thread
            return Observable.just(permissions).observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<String[], Observable<List<Permission>>>() {
                        @Override
                        public Observable<List<Permission>> call(String[] asked) {
                            // The recursive call runs every check again on the main thread and
                            // takes one of the branches above.
                            return requestForPermission(asked);
                        }
                    });
        }
        final Activity activity = (Activity) context;
        // The fragment must already be attached here, as getFragment ensures, because it asks the
        // system itself.
        final PermissionFragment fragment = getFragment(activity);
        return fragment.request(missing.toArray(new String[missing.size()]))
                .map(new Func1<Object, List<Permission>>() {
                    @Override
                    public List<Permission> call(Object ignored) {
                        // All asked permissions are answered, not just the missing ones: for
                        // [CAMERA, STORAGE] with CAMERA held, only STORAGE is asked, but the list
                        // has both, in that order. take(1) ends the stream after the first answer.
                        return answers(permissions, activity);
                    }
                })
                .take(1);
    }

    private List<Permission> answers(String[] permissions, Activity activity) {
        List<Permission> list = new ArrayList<Permission>();
        for (String permission : permissions) {
            boolean granted = isGranted(permission);
            // The rationale flag is only true for a denied permission with an activity on API 23
            // or above; summarize treats a denied permission without it as refused for good.
            boolean rationale = !granted && activity != null && Build.VERSION.SDK_INT >= 23
                    && activity.shouldShowRequestPermissionRationale(permission);
            list.add(new Permission(permission, granted, rationale));
        }
        return list;
    }

    /**
     * True when every permission was granted. A refusal with "don't ask again" shows a dialog that
     * leads to the app's settings page.
     */
    public Observable.Transformer<List<Permission>, Boolean> defultHandler(final Activity activity) {
        return new Observable.Transformer<List<Permission>, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> permissions) {
                        int result = summarize(permissions);
                        // A plain refusal gives false without a dialog; only a refusal for good on
                        // a live activity shows it.
                        if (result == RESULT_DENIED_FOREVER && activity != null && !activity.isFinishing()) {
                            showSettingsDialog(activity);
                        }
                        return result == RESULT_GRANTED;
                    }
                });
            }
        };
    }

    /**
     * Passes the answers on; permissions refused but still askable are named in a toast first.
     */
    public Observable.Transformer<List<Permission>, List<Permission>> handlerNoGranted(final Activity activity) {
        return new Observable.Transformer<List<Permission>, List<Permission>>() {
            @Override
            public Observable<List<Permission>> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, List<Permission>>() {
                    @Override
                    public List<Permission> call(List<Permission> permissions) {
                        StringBuilder refused = new StringBuilder();
                        for (Permission permission : permissions) {
                            // Only refused permissions that can still be asked are named; ones
                            // refused for good are left out of the toast.
                            if (!permission.granted && permission.shouldShowRequestPermissionRationale) {
                                if (refused.length() > 0) {
                                    refused.append(", ");
                                }
                                // Keeps the part after the last dot, e.g.
                                // "android.permission.CAMERA" gives "CAMERA"; a name with no dot
                                // stays whole, since lastIndexOf returns -1.
                                refused.append(permission.name.substring(permission.name.lastIndexOf('.') + 1));
                            }
                        }
                        if (refused.length() > 0 && activity != null && !activity.isFinishing()) {
                            ToastUtil.showShortToast("未获得权限: " + refused);
                        }
                        // The list goes on unchanged whether or not a toast was shown.
                        return permissions;
                    }
                });
            }
        };
    }

    /**
     * 1 when every permission was granted, 2 when one was refused with "don't ask again", 0
     * otherwise.
     */
    public Observable.Transformer<List<Permission>, Integer> defultHandlerNoDialog() {
        return new Observable.Transformer<List<Permission>, Integer>() {
            @Override
            public Observable<Integer> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, Integer>() {
                    @Override
                    public Integer call(List<Permission> permissions) {
                        return summarize(permissions);
                    }
                });
            }
        };
    }

    private static int summarize(List<Permission> permissions) {
        // An empty list gives RESULT_GRANTED.
        int result = RESULT_GRANTED;
        for (Permission permission : permissions) {
            if (!permission.granted) {
                if (!permission.shouldShowRequestPermissionRationale) {
                    // A refusal for good wins at once, so [granted, refused but askable, refused
                    // for good] gives 2.
                    return RESULT_DENIED_FOREVER;
                }
                result = RESULT_DENIED;
            }
        }
        return result;
    }

    private static void showSettingsDialog(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("权限申请");
        builder.setMessage("缺少必要的权限，请在设置-应用-权限中开启");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package uri points the settings screen at this app's own details page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        // The negative button only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private static PermissionFragment getFragment(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // executePendingTransactions attaches the new fragment at once, because
            // requestPermissions on a fragment that is not yet attached throws.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks the system and reports when it answers.
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Only results with this code complete the subject.
         */
        private static final int REQUEST_CODE = 42;
        /**
         * Replaced on each request, so only the latest request's subject receives the system's
         * reply.
         */
        private ReplaySubject<Object> answered;

        Observable<Object> request(String[] permissions) {
            LogUtils.logVerbose(TAG, "request# " + Arrays.toString(permissions));
            // A new subject per request; it keeps the answer for a subscriber that comes later.
            answered = ReplaySubject.create();
            Observable<Object> result = answered.asObservable();
            // The subject exists before the system is asked, so the reply always finds it.
            requestPermissions(permissions, REQUEST_CODE);
            return result;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_CODE && answered != null) {
                // The value sent is ignored; answers reads the permission state again instead of
                // using grantResults.
                answered.onNext(Boolean.TRUE);
                answered.onCompleted();
            }
        }
    }
}
