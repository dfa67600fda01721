/*
 * Network helpers: a connectivity check delegated to NetworkUtils, and a blocking host-name lookup
 * that returns the IP text or null.
 */
package com.calletro.baselibrary.utils;

import com.blankj.utilcode.util.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyNetWorkUtils {
	// 检测网络状态
	public static boolean checkNetWork() {
		return NetworkUtils.isConnected();
	}

	/**
	 * 获取域名对应 IP 地址
	 * 
	 * @param domain
	 * @return 对应 IP
	 */
	public static String getDomainAddress(final String domain) {
		String domainAdress = null;
		// The lookup runs on a thread of a new pool, but fu.get() makes the caller wait for it. An
		// unknown host, an interruption or a failed task all end with null.
		ExecutorService executor = Executors.newCachedThreadPool();
		Future<String> fu = executor.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				String domainAdress = null;
				InetAddress address = null;
				try {
					address = InetAddress.getByName(domain);
					domainAdress = address.getHostAddress();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return domainAdress;
			}
		});
		try {
			domainAdress = fu.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} finally {
			// The pool is created for each call and shut down here whatever the outcome.
			executor.shutdown();
			executor.shutdownNow();
		}
		return domainAdress;
	}

}
