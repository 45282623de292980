package com.selririo.timecardlite;

import android.app.DialogFragment;

/**
 * Dialog fragment with no behaviour of its own.
 */
public class fragment_editProfile extends DialogFragment {
}
