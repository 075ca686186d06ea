package controlfile;

import android.content.Intent;

/**
 * A host that passes activity results on to listeners.
 */
public interface ResultHost {

	interface ActivityResultListener {
		void onResult(int requestCode, int resultCode, Intent data);
	}
}
