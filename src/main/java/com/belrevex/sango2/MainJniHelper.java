/*
 * Bridges native game code and Android. Native code calls static methods that either answer
 * directly (device info, database copy, microphone permission) or post work to the UI thread
 * through GameMainActivity.runOnUIThread (clipboard, image picking, location, web view, login and
 * payment reporting). Results go back the other way by queuing the declared native methods through
 * a runOnGLThread call. Most methods reach the activity through the static
 * GameMainActivity.getContext(), so the activity must exist before they run.
 */
package com.belrevex.sango2;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.belrevex.engine.HLHelper;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainJniHelper {
    /**
     * Implemented in native code; those this class invokes are called only inside runnables passed
     * to a runOnGLThread method, never directly on the caller's thread.
     */
    public static native void onDebugCommand(String cmd);

    public static native void imagePickerDidFinishPickingNative(String base64Image);

    public static native void imagePickerDidCancelNative();

    public static native void cameraUnusableNative();

    public static native void onLocationUpdateNative(String data);

    public static native void onLocationFailNative();

    public static native void onBackPressedNative();

    public static native void onGetRealNameSuccessNative(boolean isAdult,int age,String realName);

    public static native void onGetRealNameFailNative(String msg);

    public static native void onGetRealNameNotSupportNative();

    /**
     * Written on the UI thread inside getClipboardText's runnable and read by the waiting caller
     * afterwards; it is never cleared between calls.
     */
    private static String lastClipboardText = "";

    public static String getDBVersion() {
        return "3.2.15";
    }

    /**
     * dbpath serves both as the asset name and as the path appended to the writable path. Any
     * existing file there is overwritten once the asset opens; a copy that fails partway is
     * deleted, and failures are only printed.
     */
    public static void copyDBFile(String dbpath) {
        // Plain string concatenation, so the writable path must end with a separator or dbpath
        // must start with one.
        File dbFile = new File(HLHelper.getWritablePath() + dbpath);
        try (InputStream inputStream = GameMainActivity.getContext().getAssets().open(dbpath)) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(dbFile)) {
                // Copies in 8 KiB chunks; only len bytes of each read are written, since the last
                // chunk is usually shorter, and read returns -1 at the end.
                byte[] data = new byte[8 * 1024];
                int len;
                while ((len = inputStream.read(data)) != -1) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                // By now try-with-resources has already closed the output stream, so the partial
                // file is deleted while closed; rethrowing lets the outer catch print the error.
                dbFile.delete();
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDiviceName() {
        return Build.MODEL;
    }

    public static String getDiviceVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Blocks the calling thread until the UI thread has read the clipboard, then returns the
     * cached text.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getClipboardText() {
        final Object lock = new Object();
        // The runnable is posted while this thread holds lock, and the runnable also needs lock,
        // which it can take only once wait() releases it; so notify cannot fire before this thread
        // is waiting.
        synchronized (lock) {
            ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        ClipboardManager clip = (ClipboardManager)
                                GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // With no clipboard service or no text, lastClipboardText keeps the value
                        // from an earlier call, or the initial empty string.
                        if (clip != null && clip.getText() != null) {
                            lastClipboardText = clip.getText().toString();
                        }
                        lock.notify();
                    }
                }
            });

            try {
                lock.wait();
            } catch (InterruptedException e) {
                // On interrupt, whatever lastClipboardText already holds is returned.
                e.printStackTrace();
            }
        }
        return lastClipboardText;
    }

    /**
     * Posts without waiting, so the clipboard may not hold the new text yet when this returns; a
     * null manager silently drops it.
     */
    public static void setClipboardText(final String cp_str) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip = (ClipboardManager)
                        GameMainActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clip != null) {
                    clip.setText(cp_str);
                }
            }
        });
    }
    /**
     * Returns true as soon as the request is posted, before the picker runs, so the value does not
     * say whether an image was chosen.
     */
    public static boolean pickImageFromLibrary(final boolean singleSelect) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ((GameMainActivity)GameMainActivity.getContext()).pickImageFromLibrary(singleSelect);
            }
        });
        return true;
    }
    public static boolean pickImageFromCamera(final boolean singleSelect) {
        ((GameMainActivity) GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ((GameMainActivity)GameMainActivity.getContext()).pickImageFromCamera(singleSelect);
            }
        });
        return true;
    }

    /**
     * Passes path unchanged as the native method's only argument, queued on the GL thread through
     * the HLHelper listener instead of being called on the current thread; the next few callbacks
     * follow the same pattern.
     */
    public static void imagePickerDidFinishPicking(final String path) {
        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                imagePickerDidFinishPickingNative(path);
            }
        });
    }

    public static void imagePickerDidCancel() {
        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                imagePickerDidCancelNative();
            }
        });
    }

    public static void cameraUnusable() {
        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                cameraUnusableNative();
            }
        });
    }

    /**
     * uid must be a decimal string within int range, or Integer.valueOf throws inside the
     * UI-thread runnable rather than in the caller; DouYinSDK ignores the call unless it was
     * enabled.
     */
    public static void onLoginSuccess(final String uid) {
        ((GameMainActivity)GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DouYinSDK.setHeaderInfo(Integer.valueOf(uid));
            }
        });
    }

    /**
     * Reports the purchase through DouYinSDK on the UI thread; this has no effect unless that SDK
     * was enabled by initDYSDK.
     */
    public static void onPaySuccess(final String orderId) {
        ((GameMainActivity)GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DouYinSDK.setPurchase(orderId);
            }
        });
    }

    /**
     * Returns at once after posting; this method itself has no result path.
     */
    public static void requestLocation() {
        ((GameMainActivity)GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ((GameMainActivity)GameMainActivity.getContext()).requestLocation();
            }
        });
    }

    /**
     * addr becomes the data string given to the native location callback.
     */
    public static void onLocationUpdate(final String addr) {
        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLocationUpdateNative(addr);
            }
        });
    }

    public static void onLocationFail() {

        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onLocationFailNative();
            }
        });
    }
    /**
     * Forwards back presses to native handling instead of acting on them on the Java side.
     */
    public static void onBackPressed() {

        HLHelper.getsHLHelperListener().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onBackPressedNative();
            }
        });
    }

    /**
     * Hands url and js to the activity's loadURLInViewView on the UI thread, where view work must
     * run.
     */
    public static void openURLInWebView(final String url,final String js) {
        ((GameMainActivity)GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ((GameMainActivity)GameMainActivity.getContext()).loadURLInViewView(url,js);
            }
        });
    }

    public static boolean checkMicPermission() {
        boolean hasPermission = true;

        // Runtime permissions apply from Marshmallow. Below that, this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests the permission when a rationale should be shown or it is not granted yet,
            // and then reports false. Once granted it returns true without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) GameMainActivity.getContext(), Manifest.permission.RECORD_AUDIO)
                    || PermissionChecker.checkSelfPermission(GameMainActivity.getContext(), Manifest.permission.RECORD_AUDIO)
                    != PermissionChecker.PERMISSION_GRANTED) {
                // Request code 0 marks this request in the activity's permission result; the
                // answer arrives asynchronously, so this call can only report false.
                ActivityCompat.requestPermissions((Activity) GameMainActivity.getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                hasPermission = false;
            } else {
                hasPermission =
                        PermissionChecker.checkSelfPermission(GameMainActivity.getContext(), Manifest.permission.RECORD_AUDIO)
                                == PermissionChecker.PERMISSION_GRANTED;
            }

        }
        return hasPermission;
    }

    /**
     * Starts real-name verification on the UI thread. Each of the three callbacks then moves to
     * the GL thread through GameMainActivity.runOnGLThread before calling its native counterpart.
     */
    public static void getRealNameAuth() {
        ((GameMainActivity)GameMainActivity.getContext()).runOnUIThread(new Runnable() {
            @Override
            public void run() {
                FastSdk.getRealNameAuth((Activity) GameMainActivity.getContext(), new RealNameAuthCallBack() {
                    @Override
                    public void onSuccess(Boolean isAdult, Integer age,String realName) {
                        // Nulls are replaced because the native method takes primitives: a null
                        // isAdult becomes false, a null age becomes 8, and a null realName becomes
                        // an empty string.
                        final boolean isAdult_b = isAdult == null ? false : isAdult;
                        final int age_i = age == null ? 8 : age;
                        final String realName_ = realName == null ? "" : realName;
                        System.out.println("getRealNameAuth onSuccess===");
                        System.out.println("getRealNameAuth isAdult==="+isAdult);
                        System.out.println("getRealNameAuth age==="+age_i);
                        System.out.println("getRealNameAuth realName==="+realName_);
                        ((GameMainActivity)GameMainActivity.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onGetRealNameSuccessNative(isAdult_b,age_i,realName_);
                            }
                        });

                    }

                    @Override
                    public void onFail(final String msg) {
                        System.out.println("getRealNameAuth onFail==="+msg);
                        ((GameMainActivity)GameMainActivity.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onGetRealNameFailNative(msg);
                            }
                        });
                    }

                    @Override
                    public void notSupport() {
                        System.out.println("getRealNameAuth NotSupport===");
                        ((GameMainActivity)GameMainActivity.getContext()).runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onGetRealNameNotSupportNative();
                            }
                        });
                    }
                }, true);
            }
        });
    }


}
