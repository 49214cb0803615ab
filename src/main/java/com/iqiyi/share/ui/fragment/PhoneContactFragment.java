/*
 * Reads phone numbers from the contacts provider on an AsyncTask. Each contact becomes a {name,
 * number} pair, sorted by initial letter and then by upper-cased name. showContacts copies the
 * list into the adapter on the main thread. It also sends AddFriendsActivity's handler message 204
 * with the section letters and the position of each section's first row, for the index bar. A tap
 * passes the row's number to showInputDialog.
 */
package com.iqiyi.share.ui.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.share.R;
import com.iqiyi.share.ui.AddFriendsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手机通讯录（加好友页面）：按名字首字母排好的联系人（名字和号码）。点一个联系人时问是否向这个号码
 * 发邀请（AddFriendsActivity.showInputDialog）。读好后把字母和每个字母第一人的位置交给页面，显示快速
 * 索引栏；名字不以 A–Z 开头的排在最后，归入 "#"。没有读通讯录的权限或没有联系人时显示提示文字。
 */
public class PhoneContactFragment extends Fragment implements AdapterView.OnItemClickListener {

	public static final String TAG = PhoneContactFragment.class.getSimpleName();

	private ListView listView;
	private TextView hintView;
	/**
	 * Each entry is {display name, number without spaces or hyphens}. Only showContacts changes
	 * this list, on the main thread, and ContactAdapter reads it.
	 */
	private final List<String[]> contacts = new ArrayList<String[]>();
	private final ContactAdapter adapter = new ContactAdapter();
	/**
	 * Kept so onDestroyView can cancel a load that has not finished.
	 */
	private ContactLoadTask loadTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		hintView = new TextView(getActivity());
		hintView.setGravity(Gravity.CENTER);
		hintView.setText(R.string.list_empty_message);
		hintView.setVisibility(View.GONE);
		root.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without READ_CONTACTS nothing is queried; an empty list is shown instead, which brings
		// up the hint text.
		if (getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			showContacts(new ArrayList<String[]>());
			return;
		}
		loadTask = new ContactLoadTask(this, getActivity().getContentResolver());
		loadTask.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadTask != null) {
			// Cancelling keeps onPostExecute from running. Any result that still arrives is
			// ignored by the getView check in showContacts.
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * 联系人的列表（可以按位置滚动）
	 */
	public ListView getPullRefreshView() {
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches the adapter's row, and element 1 is the normalized number.
		if (getActivity() instanceof AddFriendsActivity) {
			((AddFriendsActivity) getActivity()).showInputDialog(contacts.get(position)[1]);
		}
	}

	void showContacts(List<String[]> loaded) {
		// Results that arrive after the view is destroyed are dropped.
		if (getView() == null) {
			return;
		}
		contacts.clear();
		contacts.addAll(loaded);
		adapter.notifyDataSetChanged();
		boolean empty = contacts.isEmpty();
		hintView.setVisibility(empty ? View.VISIBLE : View.GONE);
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		// No section message is sent when the list is empty or when the host is not
		// AddFriendsActivity.
		if (empty || !(getActivity() instanceof AddFriendsActivity)) {
			return;
		}
		List<String> letters = new ArrayList<String>();
		List<Integer> positions = new ArrayList<Integer>();
		// The list is already sorted, so the first index of each letter is where its section
		// starts. For example, Amy, Bob, Ben and a name starting with a digit give letters A, B, #
		// at positions 0, 1, 3.
		for (int i = 0; i < contacts.size(); i++) {
			String letter = sectionOf(contacts.get(i)[0]);
			if (!letters.contains(letter)) {
				letters.add(letter);
				positions.add(i);
			}
		}
		((AddFriendsActivity) getActivity()).getHandler().obtainMessage(204, new Object[] { letters, positions })
				.sendToTarget();
	}

	/**
	 * Null, empty, and first characters outside A–Z after upper-casing all map to "#". The
	 * comparator and the section list both rely on this one rule.
	 */
	static String sectionOf(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char first = Character.toUpperCase(name.charAt(0));
		return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
	}

	/**
	 * 在后台读通讯录：每人 {名字, 号码}，按字母排好
	 */
	private static class ContactLoadTask extends AsyncTask<Void, Void, List<String[]>> {

		private final PhoneContactFragment fragment;
		private final ContentResolver resolver;

		ContactLoadTask(PhoneContactFragment fragment, ContentResolver resolver) {
			this.fragment = fragment;
			this.resolver = resolver;
		}

		@Override
		protected List<String[]> doInBackground(Void... params) {
			List<String[]> list = new ArrayList<String[]>();
			Cursor cursor = null;
			try {
				// Rows come from the phone data table, so a contact with several numbers appears
				// once for each number.
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
								ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					String number = cursor.getString(1);
					// Rows with a missing or empty number are skipped.
					if (number != null && number.length() > 0) {
						list.add(new String[] { cursor.getString(0), number.replace(" ", "").replace("-", "") });
					}
				}
			} catch (RuntimeException e) {
				// On a provider failure the partial list is thrown away, so the fragment shows the
				// empty hint instead of a truncated list.
				list.clear();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Collections.sort(list, new Comparator<String[]>() {
				@Override
				public int compare(String[] a, String[] b) {
					String sa = sectionOf(a[0]);
					String sb = sectionOf(b[0]);
					if (!sa.equals(sb)) {
						// "#" sorts after every letter, and letters sort alphabetically among
						// themselves.
						return "#".equals(sa) ? 1 : "#".equals(sb) ? -1 : sa.compareTo(sb);
					}
					// Within one section, names compare upper-cased with Locale.ROOT, so the
					// result doesn't depend on the device locale; a null name compares as "".
					String na = a[0] == null ? "" : a[0].toUpperCase(Locale.ROOT);
					String nb = b[0] == null ? "" : b[0].toUpperCase(Locale.ROOT);
					return na.compareTo(nb);
				}
			});
			return list;
		}

		@Override
		protected void onPostExecute(List<String[]> result) {
			fragment.showContacts(result);
		}
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise the friends-list item layout is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_friendslist_item, parent,
						false);
			}
			String[] contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_friends_username)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.tv_friends_signature)).setText(contact[1]);
			return convertView;
		}
	}
}
