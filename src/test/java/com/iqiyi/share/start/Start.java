package com.iqiyi.share.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs the app under Robolectric as its host, driven from standard input. */
public class Start {

	public static void main(String[] args) throws Exception {
		Result result = new JUnitCore().run(Request.method(Session.class, "run"));
		for (Failure f : result.getFailures()) {
			System.out.println("the app stopped: " + f.getMessage());
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
