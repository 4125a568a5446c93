/*
 * Folder picker whose show lists only the subfolders of a path, followed by a final "決定" item.
 * onClick either opens the tapped folder by calling show again or hands it to _listener, depending
 * on isDirectorySelect(). Choosing "決定" hands back new File(TITLE), built from the title last
 * passed to show.
 */
package com.bellazo.shop_image_editing_engver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListDialogDireOnly extends FileListDialog {
//ローカルディレクトリ、フォルダのみ表示（ローカルディレクトリのみ選択可能）
	AlertDialog al;

	public FileListDialogDireOnly(Context context) {
		super(context);
	}

	//ディレクトリ必須

	String TITLE = "";

	@SuppressWarnings("null")
public void show(String path, String title) {
		
		try{
			
			// Opening a folder passes its path as the title, so TITLE follows the folder on
			// screen.
			TITLE = title;
			
			//フォルダ、ファイルを対象
			File[] list = new File(path).listFiles();
			List<File> flist = new ArrayList<File>();
			
			// listFiles gives null for a folder that is missing or cannot be read.
			for(int i=0;list != null && i<list.length;i++){
				
				if(list[i].isDirectory()){		//フォルダのみ
					
					//リストに追加
					flist.add(list[i]);
				}
				
			}

			// This is null only when listing failed, which sends null to the listener; an empty
			// folder shows just "決定".
			_dialog_file_list = list == null ? null : new File[flist.size()];
			
			for (int j=0;j<flist.size();j++){
				
				_dialog_file_list[j] = flist.get(j);
			}
			
			if(_dialog_file_list == null){
			
				if(_listener != null)
					_listener.onClickFileList(null);
			}
			
			else {
				
				// The extra slot holds the confirm item, which is always last.
				String[] items = new String[_dialog_file_list.length+1];
				
				int i = 0;
				
				for (File f : _dialog_file_list) {
					
					items[i] = f.isDirectory() ? f.getName() + "/" : f.getName();
					i++;
				}
				
				//決定ボタン表示
				items[i] = "決定";
				
				al = new AlertDialog.Builder(_parent).setTitle(title).setItems(items, this).show();
			}
		}catch(Exception e){};	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		_select_count = which;		//どのアイテムを選択したかを保持
		
		//選択したファイル(ディレクトリ)を引数にonClickFileList呼び出す
		if(_dialog_file_list != null) {
			
			if(_listener != null) {
				
				// Indexes inside the list are folders; the one index past the list is the confirm
				// item.
				if(which <= _dialog_file_list.length-1){
					
					File next = _dialog_file_list[which];
					if(next.isDirectory() && !isDirectorySelect())
						show(next.getAbsolutePath(), next.getPath());
					else
						_listener.onClickFileList(next);
				}
				else _listener.onClickFileList(new File(TITLE));	
			}
		}
	}
}
