/*
 * Lists the logged-in shipper's receivers in a swipeable list and keeps a local greenDAO table in
 * step with the server. showReciever fetches the list, deletes the shipper's local rows, reinserts
 * the fetched ones with the server id moved into recieverId, and then appends them to mlistData. A
 * delete swipe action asks the server to delete by recieverId, and only on result code 0 removes
 * the entry from mlistData and one matching local row. The adapter holds the same mlistData list
 * as the activity, so changes appear after notifyDataSetChanged.
 */
package com.jalrator.hyt.activity.shipper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.adapter.BaseSwipeAdapter;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dao.RecieverDao;
import com.jalrator.hyt.dto.DtoBase;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.libswipemenu.SwipeLayout;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货人列表
 */
public class RecieverListActivity extends BaseActivity {

	ListView mListView;

	RecieverAdapter mAdapter;

	// 数据列表
	List<DtoBase> mlistData = new ArrayList<DtoBase>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAndInitContentView(R.layout.activity_reciever_list);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mListView = (ListView) findViewById(R.id.reciever_listview);
	}

	@Override
	protected void initViews() {
		super.initViews();

		setTitleBarText(R.string.myaccount_reciever);
		showBack();

		// The adapter is given this activity's mlistData list itself, so the later addAll and
		// remove calls change what the adapter shows.
		mAdapter = new RecieverAdapter(baseAct, mlistData);
		mListView.setAdapter(mAdapter);

		showReciever();
	}

	@Override
	protected void addListeners() {
		// mAdapter is created in initViews, so this method needs initViews to have run first.
		mAdapter.setOnClickItemListener(new BaseSwipeAdapter.OnClickItemListener() {
			@Override
			public void onClickItem(int position) {
			}
		});
		mAdapter.setOnSwipeActionListener(new BaseSwipeAdapter.OnSwipeActionListener() {
			@Override
			public void onAction(int position, int id) {
				if (id == R.id.itemRoute_delete) {
					// The item is captured as a final object so the reply callback removes this
					// entry by object rather than by a position that may have shifted meanwhile.
					final Reciever item = (Reciever) mlistData.get(position);
					showProcessing();
					ShipperRequestUtil req = new ShipperRequestUtil(
							new SimpleResponseListener(baseAct) {

								@Override
								public void onRequestError(RequestException e) {
									super.onRequestError(e);
									closeProcessing();
								}

								@Override
								public void onActionResult(DtoCodeMsg dto) {
									closeProcessing();
									showShortResultInfo(dto);

									// 成功后删除
									if (dto.getResultCode() == 0) {
										mlistData.remove(item);
										mAdapter.notifyDataSetChanged();

										if (mlistData.size() == 0) {
											setNoDataVisible(View.VISIBLE);
										} else {
											setNoDataVisible(View.INVISIBLE);
										}
									}

									// On any non-zero result code the local row is kept, so local
									// data changes only when the server accepted the delete.
									if (dto.getResultCode() != 0)
										return;
									// 同时删除本地的数据
									RecieverDao dao = BaseApp.getDaoSession()
											.getRecieverDao();
									QueryBuilder<Reciever> qb = dao
											.queryBuilder();
									// The local row is found by shipper id, name, phone and
									// address, because its local id is auto-assigned on insert and
									// differs from the server id.
									qb.where(
											RecieverDao.Properties.shipperId
													.eq(BaseApp.dtoAccount
															.getId()
															+ ""),
											RecieverDao.Properties.recieverName
													.eq(item.getRecieverName()),
											RecieverDao.Properties.telephone
													.eq(item.getTelephone()),
											RecieverDao.Properties.address
													.eq(item.getAddress()));

									// Only the first match is deleted, so with two identical local
									// rows one stays behind.
									if (qb.list().size() > 0) {
										Reciever reciever = qb.list().get(0);
										dao.delete(reciever);
									}
								}
							});
					req.deleteReciever(item.getRecieverId());
				}
			}
		});
	}

	private void showReciever() {
		showProcessing();
		ShipperRequestUtil req = new ShipperRequestUtil(
				new SimpleResponseListener(this) {
					@Override
					public void onRequestError(RequestException e) {
						closeProcessing();
						e.printStackTrace();
						showResultInfo(e.getDtoCodeMsg());
					}

					@Override
					public void onGetRecieverList(List<Reciever> list) {
						closeProcessing();
						// -------------处理收货人本地数据-----------------
						RecieverDao dao = BaseApp.getDaoSession()
								.getRecieverDao();
						QueryBuilder<Reciever> qb = dao.queryBuilder();
						// 删除原始数据
						DeleteQuery<Reciever> bd = qb.where(
								RecieverDao.Properties.shipperId
										.eq(BaseApp.dtoAccount.getId()))
								.buildDelete();
						// Deletion is limited to this shipper's rows and runs as a bulk query that
						// does not detach already-loaded entities from the session.
						bd.executeDeleteWithoutDetachingEntities();

						// 处理收货人,注入到本地数据库中
						for (Reciever rec : list) {
							// For example, a server id of 57 becomes recieverId "57", and the null
							// id lets the insert assign a fresh local key.
							rec.setRecieverId(rec.getId() + "");// 对应web端的id
							rec.setId(null);// 本地id自增长
							dao.insert(rec);
						}

						// -----------------------------------------
						mlistData.addAll(list);
						// mlistData is appended to, not cleared first; within this file
						// showReciever is called once, from initViews.
						mAdapter.notifyDataSetChanged();

						if (mlistData.size() == 0) {
							setNoDataVisible(View.VISIBLE);
						} else {
							setNoDataVisible(View.INVISIBLE);
						}
					}
				});
		req.getReceiverList();
	}

	class ViewHolder {

		ImageView imgHead;
		TextView tvName;
		TextView tvAddress;
		TextView tvTel;
		ImageView imgDel;

		SwipeLayout swipe;

		public ViewHolder(View view) {
			imgHead = (ImageView) view.findViewById(R.id.itemReciever_imgHead);
			tvName = (TextView) view.findViewById(R.id.itemReciever_tvName);
			tvAddress = (TextView) view.findViewById(R.id.itemReciever_tvAddress);
			tvTel = (TextView) view
					.findViewById(R.id.itemReciever_tvTel);
			imgDel = (ImageView) view.findViewById(R.id.itemReciever_delete);

			swipe = (SwipeLayout) view.findViewById(R.id.itemReciever_swipe);
			view.setTag(this);
		}
	}

	class RecieverAdapter extends BaseSwipeAdapter {

		public RecieverAdapter(Activity act, List<DtoBase> mlistData) {
			this.act = act;
			this.mlistData = mlistData;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows get a ViewHolder whose constructor stores itself as the view tag, so the
			// tag read below works for both new and recycled views.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_reciever_edit, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();

			Reciever item = (Reciever) getItem(position);
			setSwipeLayoutSelected(holder.swipe, position);

			holder.tvName.setText(item.getRecieverName());
			// Area and address are joined with no separator between them.
			holder.tvAddress.setText(item.getArea2() + item.getAddress());
			holder.tvTel.setText(item.getTelephone());
			// The row position is stored on the delete icon so the click handler reads it back
			// from the view.
			holder.imgDel.setTag(position);
			holder.imgDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = (Integer) v.getTag();
					if (swipeActionListener != null) {
						// Forwards the click as the same itemRoute_delete id that onAction checks,
						// so tapping the icon and the swipe action share one delete path.
						swipeActionListener.onAction(position,
								R.id.itemRoute_delete);
					}

				}
			});

			// 以下代码都写着固定，可以按照顺序修改
			holder.swipe.setTag(position);
			// Old swipe listeners are removed first, so a recycled row does not keep firing
			// listeners bound to its earlier positions.
			holder.swipe.removeAllSwipeListener();
			holder.swipe.addSwipeListener(new BaseSwipeListener(position));
			holder.swipe.setOnClickListener(new SwipeClickListener(position));

			return convertView;
		}
	}
}
