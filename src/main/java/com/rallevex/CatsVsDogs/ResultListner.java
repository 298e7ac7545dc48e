/*
 * Callback through which a finished download reports its saved path.
 */
package com.rallevex.CatsVsDogs;

public interface ResultListner {
	public void onResultsSucceeded(String result);
}
