/*
 * Shows every regular file found under the fixed root directory, at any depth, as a full-screen
 * list, and opens or deletes the file a user picks. A background thread walks the tree with
 * getAllFileBy, builds one row map per file with "name" and "path" keys, and posts a new MyAdapter
 * to handler, which installs it on the UI thread. A tap passes the row's path to openPath: ".mjpg"
 * files go to MjpegSample, and all other files go to OpenFileHelper. The context menu deletes the
 * file from storage and drops its row.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.leo.wifitoys.Controler.common.OpenFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ReviewActivity extends Activity {
	/**
	 * Message codes for handler: MSG_UPDATE replaces the whole adapter, while MSG_INSERT and
	 * MSG_DELETE add or remove one row map on the adapter already installed.
	 */
	public static final int MSG_UPDATE = 1;
	public static final int MSG_INSERT = 6;
	public static final int MSG_DELETE = 8;
	/**
	 * Directory whose whole subtree getAllFileBy walks to fill the list.
	 */
	public String root = "/sdcard/jgremoter/";
	/**
	 * Written by the scan thread and replaced with a fresh list on every scan.
	 */
	private ArrayList<File> filesArrayList;
	ListView fileView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		fileView = (ListView) getLayoutInflater().inflate(
				R.layout.review_filelist, null);
		setContentView(fileView);
		fileView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row is a map with "name" and "path" keys, built in displayFileList; only
				// the path is used here.
				MyAdapter adapter = (MyAdapter) parent.getAdapter();
				HashMap<String, Object> row = (HashMap<String, Object>) adapter
						.getItem((int) id);
				String fileNameString = (String) row.get("path");
				openPath(fileNameString);
			}
		});
		fileView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("edit");
				// The item is recognised later only by its title text, so onContextItemSelected
				// compares against this same string resource.
				menu.add(getString(R.string.main_list_menu_option_del));
			}
		});
		displayFileList(root);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		if (item.toString()
				.equals(getString(R.string.main_list_menu_option_del))) {
			// The position comes from the long-pressed row's AdapterContextMenuInfo.
			MyAdapter adapter = (MyAdapter) fileView.getAdapter();
			HashMap<String, Object> row = (HashMap<String, Object>) adapter
					.getItem(itemInfo.position);
			String fileNameString = (String) row.get("path");
			File file = new File(fileNameString);
			// The file is removed from storage first; the row is then dropped directly, since this
			// runs on the UI thread and needs no handler message.
			file.delete();
			((MyAdapter) fileView.getAdapter()).removeItem(row);
		}
		// Reached for every item, so the result is whatever Activity returns.
		return super.onContextItemSelected(item);
	}

	public void openPath(String fileNameString) {
		File f = new File(fileNameString);
		// A directory leads to a rescan; anything else is handed to an opener.
		if (f.isDirectory()) {
			displayFileList(f.getAbsolutePath());
		} else {
			openFileWithSelectOpener(fileNameString);
		}
	}

	protected void displayFileList(String path) {
		// The walk runs off the UI thread, and views are touched only through handler.
		new Thread() {
			public void run() {
				File nowFile = new File(root);
				ArrayList<HashMap<String, Object>> fileList = new ArrayList<HashMap<String, Object>>();
				try {
					// If the walk throws, the catch keeps the files found so far, and they are
					// still listed.
					filesArrayList = new ArrayList<File>();
					getAllFileBy(filesArrayList, nowFile);
				} catch (Throwable e) {
				}
				for (int i = 0; i < filesArrayList.size(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", filesArrayList.get(i).getName());
					map.put("path", filesArrayList.get(i).getPath());
					fileList.add(map);
				}
				MyAdapter adapter = new MyAdapter(ReviewActivity.this,
						fileList);
				// Hands the finished adapter to the UI thread, where MSG_UPDATE calls setAdapter.
				handler.sendMessage(handler.obtainMessage(MSG_UPDATE, adapter));
			}
		}.start();
	}

	/**
	 * 使用视频，图像等打开
	 * 
	 * @param pathString
	 */
	public void openFileWithSelectOpener(String pathString) {
		// The match is case-sensitive, so "a.MJPG" goes to OpenFileHelper instead.
		if (pathString.endsWith(".mjpg")) {
			Intent intent = new Intent(this,
					MjpegSample.class);
			intent.putExtra("file",
					pathString);
			startActivity(intent);
		} else {
			// 使用其他打开
			OpenFileHelper.openFile(this, new File(pathString));
		}
	}

	/**
	 * Depth-first walk that adds regular files and recurses into subdirectories; for a tree
	 * holding "a.mjpg" and "sub/b.jpg", both files are added, in the order listFiles gives. A
	 * curfile that is not a directory adds nothing.
	 */
	public static void getAllFileBy(ArrayList<File> filesArrayList, File curfile)
			throws Throwable {
		File[] files;
		if (curfile.isDirectory()) {
			files = curfile.listFiles();
			// listFiles returns null for a directory that cannot be read, and that directory is
			// skipped.
			if (files != null) {
				for (File file : files) {
					if (file.isFile()) {
						filesArrayList.add(file);
					} else if (file.isDirectory()) {
						getAllFileBy(filesArrayList, file);
					}
				}
			}
		}
	}

	public static String getFileUriString(String path) {
		String[] audioString = { ".mp3", ".wma", ".oga", ".mid", ".midi",
				".wav" };
		String[] textString = { ".txt", ".log", ".sh", ".ini", "js", ".xml" };
		String[] imageString = { ".jpg", ".gif", ".bmp", ".png" };
		String[] apkString = { ".apk" };
		String[] videoString = { ".avi", ".mp4", ".3gp", ".wmv", ".rmvb",
				".rm", ".mpeg", ".mov" };
		File file = new File(path);
		for (String s : audioString) {
			if (file.getAbsolutePath().toLowerCase().endsWith(s)) {
				return "audio/*";
			}
		}
		for (String s : textString) {
			if (file.getAbsolutePath().toLowerCase().endsWith(s)) {
				return "text/*";
			}
		}
		for (String s : imageString) {
			if (file.getAbsolutePath().toLowerCase().endsWith(s)) {
				return "image/*";
			}
		}
		for (String s : videoString) {
			if (file.getAbsolutePath().toLowerCase().endsWith(s)) {
				return "video/*";
			}
		}
		for (String s : apkString) {
			if (file.getAbsolutePath().toLowerCase().endsWith(s)) {
				return "application/vnd.android.package-archive";
			}
		}
		return "*/*";
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the activity (the
	 * main thread), and handleMessage runs there.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_UPDATE:
				fileView.setAdapter((MyAdapter) msg.obj);
				break;
			case MSG_INSERT:
				((MyAdapter) fileView.getAdapter())
						.insertItem((HashMap<String, Object>) msg.obj);
				break;
			case MSG_DELETE:
				((MyAdapter) fileView.getAdapter())
						.removeItem((HashMap<String, Object>) msg.obj);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back closes the activity and reports the key as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
