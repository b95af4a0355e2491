/*
 * Bridges native game code and the FastSdk channel SDK. Each public static method is called from
 * the native side and posts its SDK call onto the activity's UI thread through runOnUIThread.
 * Results come back through the native methods at the bottom, mostly re-posted with runOnGLThread;
 * init, exit and logout callbacks call native directly on whatever thread the SDK uses.
 * JavaInitSDK must run first, because its success callback installs the login listener and lets
 * activity startup continue, and exit either ends the process or asks the player to confirm.
 */
package com.belrevex.sango2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belrevex.engine.HLHelper;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;

import java.util.Map;

import org.fmod.FMOD;

public class NewAccessSDKJniHelper { 
	
	/**
	 * Every method reaches the activity through this cast, so GameMainActivity.getContext() must
	 * already hold a GameMainActivity or a ClassCastException is thrown.
	 */
	private static GameMainActivity getContext() { 
        return (GameMainActivity) GameMainActivity.getContext(); 
    } 	
	
	private static final String TAG = "NewAccessSDKJniHelper";
	
    public static void JavaInitSDK() {

	   getContext().runOnUIThread(new Runnable() {
		        @Override
		        public void run() {

					InitCallback initCallback = new InitCallback() {
		            	@Override
					    public void onInitSuccess(String info) {
		            		// The login listener is registered only after init succeeds, so login
		            		// results arriving before then have no listener installed by this
		            		// class.
		            		setLoginCallback();
				            System.out.println("Java initSDK success");
				            onInitSuccessNative(info);

							// 初始化完成后如果是外存模式 再去检查权限
							if( HLHelper.isUsingExternalStorage(getContext())){
								Log.i("HLActivity-Storage-Permission", "Using External Storage");
								// 权限校验
								if( HLHelper.verifyStoragePermissions( getContext())){
									Log.i("HLActivity-Storage-Permission", "Has External Permission Do afterSDKInit");
									getContext().afterSDKInit();  // 权限已经存在 那就继续执行后面的操作
								}
							}
							else{ // 内存模式
								Log.i("HLActivity-Storage-Permission", "Using Internal Storage");
								getContext().afterSDKInit();  // 不用权限 直接继续执行后面的操作
							}

		            }

					@Override
					public void onInitFail(String message) {
						System.out.println("Java init SDK Fail");
						onInitFailNative(message);
					}
				};
				
				PayCallback payCallback = new PayCallback(){

					@Override
					public void onSuccess(String message) {
						onPaySuccessNative(message);
					}

					@Override
					public void onFail(String message) {
						onPayFailNative(message);
					}
					
				};

				// Init runs on the UI thread, and its outcome arrives through initCallback; FMOD
				// is initialised right after the SDK call is made, not after init succeeds.
				FastSdk.onCreate(getContext(), initCallback);

				FMOD.init(getContext());
		        }
		    });
    }
    
    public static void setUserExtData(final Map<String, String> userExtData) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The map is captured by reference, so changes the caller makes before the
				// runnable runs are what the SDK receives.
				FastSdk.setUserExtData(getContext(), userExtData);
			}
		});
    }
    
    /**
     * 发送BI
     */
    public static void sendBIData(final String metric, final String data){
    	getContext().runOnUIThread(new Runnable(){
 			@Override
 			public void run() {
 				// The BI result is only logged; nothing is forwarded to native code.
 				FastSdk.getBiInterface(getContext()).sendBIData(metric, data, new SendBICallback(){
 					@Override
 					public void onResult(String message) {
 						Log.d(TAG,"sendBIData callback " + message);
 					}
 				});
 			}
    	 });
    }

	public static void login(final String info) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.login(getContext(), info);
			}
		});
	}

	public static void logout() {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
		        // No logout callback is passed here; the logout notification reaches native code
		        // through onLogout in setLoginCallback.
		        FastSdk.logout(getContext(), null);
			}
		});
	}

	public static void pay(final String itemName, final int amount, final String callbackInfo) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {

				// Each purchase is sent as a single item (count 1), with the amount and
				// callbackInfo passed through unchanged.
				PayParams payParams = new PayParams();
                payParams.setItemName(itemName);
                payParams.setAmount(amount);
                payParams.setCount(1);
                payParams.setCallbackInfo(callbackInfo);

				FastSdk.pay(getContext(), payParams, new PayCallback() {
				    @Override
				    public void onSuccess(final String orderInfo) {
						// The SDK result is moved to the GL thread so the native handler runs on
						// the game's render thread rather than the SDK's callback thread.
						getContext().runOnGLThread(new Runnable() {
							public void run() {
								onPaySuccessNative(orderInfo);
							}
						});
				    }

				    @Override
				    public void onFail(final String orderInfo) {
						getContext().runOnGLThread(new Runnable() {
							public void run() {
								onPayFailNative(orderInfo);
							}
						});
				    }
				});
			}
		});
	}



	public static void exit() {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
                // The SDK decides the exit path: onExitSuccess means the channel has already
                // handled confirmation, and onCustomExit leaves confirmation to the game.
                FastSdk.exit(getContext(), null, new ExitCallback() {
					@Override
					public void onExitSuccess(String info) {
						// Native code is notified first, then the activity is backgrounded and
						// finished, the home screen is launched, and the process is killed last,
						// since nothing after killProcess would run.
						onChannelExitNative(info);
						getContext().moveTaskToBack(true);
						getContext().finish();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME); // 返回手机的主界面
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getContext().startActivity(intent); // 跳转
						android.os.Process.killProcess(android.os.Process.myPid()); // 杀进程
					}
					@Override
					public void onCustomExit(final String info) {
						// The dialog is built inside a runnable posted to the UI thread, whichever
						// thread the SDK uses for this callback.
						getContext().runOnUIThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
								builder.setMessage(getContext().getResources().getString(R.string.quite_confirm));
								builder.setTitle(getContext().getResources().getString(R.string.hlsg_alert));

								builder.setPositiveButton(getContext().getResources().getString(R.string.hlsg_ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// A confirmed game-side exit reports through
												// onGameExitNative rather than onChannelExitNative,
												// so native code can tell the two exit paths apart.
												onGameExitNative(info);
												getContext().moveTaskToBack(true);
												getContext().finish();
												Intent intent = new Intent(Intent.ACTION_MAIN);
												intent.addCategory(Intent.CATEGORY_HOME); // 返回手机的主界面
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												getContext().startActivity(intent); // 跳转
												android.os.Process.killProcess(android.os.Process.myPid()); // 杀进程
											}
										});
								builder.setNegativeButton(getContext().getResources().getString(R.string.hlsg_cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// Cancel only closes the dialog; the game keeps
												// running and no native method is called.
												dialog.dismiss();
											}
										});
								builder.create().show();
							}
						});
					}
				});
			}
		});
	}

	public static void accountManage() {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				// The check runs on the UI thread right before the call, so nothing is opened when
				// the channel reports no account management.
				if (FastSdk.hasAccountManage()) {
					FastSdk.accountManage(getContext(), null);
				}
			}
		});
	}

	/**
	 * Unlike the other SDK calls, this one runs synchronously on the caller's thread and returns
	 * directly to native code.
	 */
	public static boolean hasAccountManage() {
		return FastSdk.hasAccountManage();
	}

	/**
	 * Overwritten on every call to getSpecialFunctionCodes, so it holds the JSON from the most
	 * recent call only.
	 */
	private static String functionCodesStr = "";
	public static String getSpecialFunctionCodes() {
		System.out.println("invoke get specialfunction codes: ");
		// fastjson serialises whatever collection the SDK returns into one string, which native
		// code parses.
		functionCodesStr = JSON.toJSONString(FastSdk.getSpecialFunctionCodes());
		System.out.println("invoke get specialfunction codes: "+functionCodesStr);
		return functionCodesStr;
	}
	
	/**
	 * Synchronous query on the caller's thread, usable as a check before invokeSpecialFunction.
	 */
	public static boolean hasFunctionCode(int funCode) {
		return FastSdk.hasFunctionCode(funCode);
	}
	
	/**
	 * The overloads take zero to four extra arguments and pass them to the matching FastSdk
	 * overload on the UI thread; none returns a result.
	 */
	public static void invokeSpecialFunction(final int functionCode) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.invokeSpecialFunction(functionCode);
				System.out.println("invoke special Function"+functionCode);
			}
		});
	}
	
	public static void invokeSpecialFunction(final int functionCode,final Object param) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.invokeSpecialFunction(functionCode, param);
				System.out.println("invoke special Function"+functionCode);
			}
		});
	}
	
	public static void invokeSpecialFunction(final int functionCode,final Object param1, final Object param2) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.invokeSpecialFunction(functionCode, param1, param2);
				System.out.println("invoke special Function"+functionCode);
			}
		});
	}
	
	public static void invokeSpecialFunction(final int functionCode,final Object param1, final Object param2, final Object param3) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.invokeSpecialFunction(functionCode, param1, param2, param3);
				System.out.println("invoke special Function"+functionCode);
			}
		});
	}
	
	public static void invokeSpecialFunction(final int functionCode,final Object param1, final Object param2, final Object param3,final Object param4) {
		getContext().runOnUIThread(new Runnable() {
			@Override
			public void run() {
				FastSdk.invokeSpecialFunction(functionCode, param1, param2, param3, param4);
				System.out.println("invoke special Function"+functionCode);
			}
		});
	}

	private static void setLoginCallback(){

		FastSdk.setLoginCallback(new LoginCallback(){

			@Override
			public void onLoginFailed(final String msg) {
				Log.d(TAG,"登陆失败:" + msg);
				getContext().runOnGLThread(new Runnable() {
					public void run() {
						// Failures reach native code with a fixed code of "-1" and a fixed SDK
						// name, alongside the SDK's message.
						onLoginFailedNative("-1", "belrevex", msg);
					}
				});
			}

			@Override
			public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
				Log.d(TAG,"登陆成功onLoginSuccess");
				getContext().runOnGLThread(new Runnable() {
					public void run() {
						// productId and uid are boxed values unboxed into int and long for
						// onLoginSucceededNative, so both must be non-null or a
						// NullPointerException is thrown on the GL thread.
						Integer productId = FastSdk.getChannelInfo().getProductId();
						String accessToken = userLoginResponse.getAccessToken();
						Long uid = userLoginResponse.getUid();
						String channel = userLoginResponse.getChannel();
						String channelUid = userLoginResponse.getChannelUid();
						String nickName = userLoginResponse.getNickName();
						// The extend info is turned into a JSON string so native code gets it as
						// one argument.
						String extendInfoStr = JSON.toJSONString(userLoginResponse.getExtendInfo());
						
						onLoginSucceededNative(uid, channelUid, accessToken, nickName, channel, productId, extendInfoStr);
					}
				});
			}

			@Override
			public void onLogout(Object... args) {
				Log.d(TAG,"登出 onLogout");
				// Unlike the login results, this call is not moved to the GL thread, and it always
				// passes an empty message.
				onLogoutNative("");
			}
			
		});
	}

	/**
	 * These methods are implemented in native code and bound through JNI, so their names and
	 * signatures must match the native side exactly.
	 */
	public static native void onGameExitNative(String message);

	public static  native void onChannelExitNative(String message);
	
	public static native void onSendBIResultNative(String message);

	public static native void onInitSuccessNative(String message);

	public static native void onInitFailNative(String message);

	public static native void onLoginFailedNative(String code,String sdk,String message);
    
	public static native void onPaySuccessNative(String message);
	
	public static native void onPayFailNative(String message);
	
	public static native void onLogoutNative(String message);
	
	public static native void onMaintenanceNative(String message);

	public static native void onLoginSucceededNative(long uid,String channelUid,String token,String userName,String channel,int productId,String ext);


}
