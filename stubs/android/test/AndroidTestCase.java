package android.test;

import android.content.Context;

/**
 * Stand-in for the platform's android.test.AndroidTestCase, which android-all does not hold: it
 * only carries the context that DaoTestCase asks for.
 */
public class AndroidTestCase {

	/**
	 * Unlike the platform class, this one does not extend JUnit's TestCase.
	 */
	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
