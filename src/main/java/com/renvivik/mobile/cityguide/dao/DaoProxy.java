/*
 * Turns each call on the IOfflineDaoHolder interface into an asynchronous DAO call. invoke reads
 * the method's @Command class, makes a new instance of it, and finds the method of the same name
 * whose parameters are the interface's parameters minus the leading callback. It runs that method
 * on a new thread and posts the result to a Handler, which hands it to the callback on the calling
 * thread; invoke itself returns null.
 */
package com.renvivik.mobile.cityguide.dao;

import android.os.Handler;
import android.os.Message;

import com.mobile.core.common.Command;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DaoProxy implements InvocationHandler {

	@Override
	public Object invoke(Object proxy, final Method method, final Object[] args)
			throws Throwable {
		Command command = method.getAnnotation(Command.class);
		Class<?> clazz = command.clazz();

		final Object receiver = clazz.newInstance();
		Class<?>[] types = method.getParameterTypes();
		// the first argument is the callback; the rest go to the dao method
		final Class<?>[] parameterTypes = new Class<?>[types.length - 1];
		final Object[] reArgs = new Object[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			parameterTypes[i - 1] = types[i];
			reArgs[i - 1] = args[i];
		}
		// getMethod matches exact types, so the DAO method must declare the same parameter types
		// as the interface after the callback, e.g. long stays long and Long stays Long.
		final Method finalMethod = command.clazz().getMethod(method.getName(),
				parameterTypes);
		// This Handler is created inside invoke and binds to the calling thread's Looper, so
		// invoke must run on a thread that has one, such as the main thread.
		final Handler eventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (args[0] != null) {
					@SuppressWarnings("unchecked")
					IOfflineDaoHolder.IDataEvent<Object> dataEvent = (IOfflineDaoHolder.IDataEvent<Object>) args[0];
					dataEvent.onDataGetSucc(msg.obj);
				}
			}

		};
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Object result = finalMethod.invoke(receiver, reArgs);
					Message resultMsg = new Message();
					resultMsg.obj = result;
					eventHandler.sendMessage(resultMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		thread.start();

		return null;
	}

}
