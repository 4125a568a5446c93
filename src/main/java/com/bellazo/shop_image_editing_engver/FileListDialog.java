/*
 * Holds what the file list dialogs share: the owning context, the listed files, the picked
 * position, which starts at -1, and a listener that stays null until one is set. isDirectorySelect
 * returns false unless a subclass overrides it.
 */
package com.bellazo.shop_image_editing_engver;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

/**
 * Base of the file list dialogs: the files shown, the item picked and the listener that gets the
 * chosen file. Subclasses build the list and handle the clicks.
 */
public abstract class FileListDialog implements DialogInterface.OnClickListener {

	Context _parent;
	File[] _dialog_file_list;
	int _select_count = -1;
	onFileListDialogListener _listener = null;

	public FileListDialog(Context context) {
		_parent = context;
	}

	/** Receives the chosen file, or the folder that was confirmed. */
	public interface onFileListDialogListener {
		void onClickFileList(File file);
	}

	public void setOnFileListDialogListener(onFileListDialogListener listener) {
		_listener = listener;
	}

	/** False: picking a folder opens it instead of choosing it. */
	public boolean isDirectorySelect() {
		return false;
	}
}
