/*
 * Shows a picker of up to three cascading code lists, each a ListView whose adapter wraps a list
 * this view owns, plus a search field and query and confirm buttons. A CodeTableManager is handed
 * in through setAllData, and message 0 on the view's handler then fills each level from it and
 * records the selected names. Callers may also replace a level at any time through the set*Data
 * methods. Tapping a row marks it in its adapter, empties or filters lower levels depending on the
 * type, and reports the level and row to the OnCodeTableListener. The confirm button picks the
 * result for the current type and passes it to onCodeTableClick. dmbQuery filters a level against
 * the snapshot in oldList and posts message 2 or 3 so the matching adapter is refreshed.
 */
package com.fenleno.residegather.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenleno.residegather.ResideGatherApp;
import com.fenleno.residegather.activity.R;

import java.util.ArrayList;

public class CodeTableView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The type passed at construction decides which lists init hides, how a first-level tap treats
	 * the lower levels, and how confirm builds its result.
	 */
	public enum CodeTableType {
		S, // 只有一行上面也是一行都是一个类型
		D, // 第一列显示,第二列,第三列组合显示
		T, // 三级显示,只显示第三级
		FQ //分区，只显示第二级
	}

	// 所有的数据
	protected ArrayList<CodeTableData> firstList = new ArrayList<CodeTableData>();
	protected ArrayList<CodeTableData> secondList = new ArrayList<CodeTableData>();
	protected ArrayList<CodeTableData> thirdList = new ArrayList<CodeTableData>();

	// 适配器对象
	protected CodeTableAdapter firstAdapter;
	protected CodeTableAdapter secondAdapter;
	protected CodeTableAdapter thirdAdapter;

	/** 第一级选中项的名称 */
	public String one;
	/** 第二级选中项的名称 */
	public String two;
	/** 第三级选中项的名称 */
	public String three;

	// listView
	protected ListView firstListView;
	protected ListView secondListView;
	protected ListView thirdListView;

	protected ImageView iv_back;

	// progressBar 等待动画
	private ProgressBar pb;

	// 默认单请类型
	private CodeTableType mCodeTableType = CodeTableType.S;

	/**
	 * Read only by handler message 0, so it must be set through setAllData before that message is
	 * handled.
	 */
	CodeTableManager ctm;

	// dmb查询
	private Button bt_dmb_query;
	private Button bt_gone;
	private Button confirm;

	/**
	 * Assigned by the Context and CodeTableType constructors only; the AttributeSet constructor
	 * leaves it null, and showMessage uses getContext() instead.
	 */
	public Context context;

	public CodeTableView(Context context) {
		super(context);
		init(context, null);
		this.context = context;
	}

	/**
	 * init gets null here, so no list is hidden, and mCodeTableType stays S.
	 */
	public CodeTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, null);
	}

	/**
	 * init reads the type from its argument before the field is assigned, so the hidden lists
	 * match skinType; the field then drives click and confirm handling.
	 */
	public CodeTableView(Context context, CodeTableType skinType) {
		super(context);
		this.context = context;
		init(context, skinType);

		this.mCodeTableType = skinType;
	}

	/**
	 * 校验码的值
	 */
	EditText et_checked_value;

	/**
	 * Inflating with this as root attaches the multilistview layout directly under this
	 * LinearLayout, so every findViewById below searches that layout.
	 */
	private void init(Context mContext, CodeTableType mSkinType) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.multilistview, this);

		// 初始化控件
		bt_dmb_query = v.findViewById(R.id.bt_dmb_query);
		bt_dmb_query.setOnClickListener(this);

		pb = v.findViewById(R.id.pb);
		// 显示信息
		firstListView = v.findViewById(R.id.firstlistview);
		secondListView = v.findViewById(R.id.secondlistview);
		thirdListView = v.findViewById(R.id.thirdlistview);
		// 设置适配器
		firstAdapter = new CodeTableAdapter(mContext, firstList);
		secondAdapter = new CodeTableAdapter(mContext, secondList);
		thirdAdapter = new CodeTableAdapter(mContext, thirdList);
		firstListView.setAdapter(firstAdapter);
		// All three lists share this listener; onItemClick tells them apart by the parent's view
		// id.
		firstListView.setOnItemClickListener(this);
		secondListView.setAdapter(secondAdapter);
		secondListView.setOnItemClickListener(this);
		thirdListView.setAdapter(thirdAdapter);
		thirdListView.setOnItemClickListener(this);

		// 底部确认按钮
		confirm = v.findViewById(R.id.bt_jls);
		confirm.setOnClickListener(this);
		bt_gone = v.findViewById(R.id.bt_gone);
		bt_gone.setOnClickListener(this);

		// 校验码的值
		et_checked_value = v.findViewById(R.id.et_checked_value);
		// 如果上次扫描到了校验码的值，那么本次会把值填充进来。
		if (ResideGatherApp.dmbValue != null && ResideGatherApp.dmbValue.length() > 0) {
			et_checked_value.setText(ResideGatherApp.dmbValue);
			// The stored value is consumed once: resetting it to "" keeps the next CodeTableView
			// from being prefilled with the same text.
			ResideGatherApp.dmbValue = "";
		}

		rl_bottom = v.findViewById(R.id.rl_bottom);

		// S hides the second and third lists, and FQ shows the query button and hides only the
		// third; D, T and a null type leave the layout's visibility unchanged.
		if (mSkinType != null && mSkinType.equals(CodeTableType.S)) {
			secondListView.setVisibility(GONE);
			thirdListView.setVisibility(GONE);
		}

		if (mSkinType != null && mSkinType.equals(CodeTableType.FQ)) {
			// 能进行dmb查询
			bt_dmb_query.setVisibility(View.VISIBLE);
			thirdListView.setVisibility(GONE);
		}
	}

	// 一个接口监听器
	private OnCodeTableListener mOnCodeTableListener;

	public void setCodeTableClickListener(OnCodeTableListener mOnCodeTableListener) {
		this.mOnCodeTableListener = mOnCodeTableListener;
	}

	// 当listView的条目被点击时
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Set to 0, 1 or 2 for the first, second or third level before the listener is called; an
		// unknown parent returns first.
		int mTag = -1;
		CodeTableData cTD = null;
		// 点击第一级行政区划
		if (parent.getId() == firstListView.getId()) {
			// 当前条目和刚才选中条目一致,不需要更新
			if (position == firstAdapter.getSelectItem()) {
				return;
			}
			// 设置选中下标
			firstAdapter.setSelectItem(position);
			firstAdapter.notifyDataSetChanged();

			// 请求二级数据
			if (mCodeTableType != CodeTableType.D) {
				if(mCodeTableType == CodeTableType.FQ) {
					// In FQ the tapped row's code is the search value and the typed check text
					// narrows by name: code "3201" with empty text keeps second-level rows whose
					// mWbXzqh, or code when that is blank, contains "3201", since every name
					// contains "".
					String code = firstList.get(position).getCode();
					String valueCode = et_checked_value.getText().toString();
					secondAdapter.invalidItem();
					dmbQuery(code, secondList, 3, true, valueCode);
				} else {
					secondList.clear();
					secondAdapter.invalidItem();
					secondAdapter.notifyDataSetChanged();
					// 情况三级数据
					thirdList.clear();
					thirdAdapter.invalidItem();
					thirdAdapter.notifyDataSetChanged();
				}
			}

			cTD = new CodeTableData(firstList.get(firstAdapter.getSelectItem()));
			mTag = 0;
		} else if (parent.getId() == secondListView.getId()) {

			if (position == secondAdapter.getSelectItem()) {
				return;
			}
			secondAdapter.setSelectItem(position);
			secondAdapter.notifyDataSetChanged();
			// Choosing a new second-level row always empties the third level and its selection.
			thirdList.clear();
			thirdAdapter.invalidItem();
			thirdAdapter.notifyDataSetChanged();

			cTD = new CodeTableData(secondList.get(secondAdapter.getSelectItem()));
			mTag = 1;
		} else if (parent.getId() == thirdListView.getId()) {
			if (position == thirdAdapter.getSelectItem()) {
				return;
			}
			thirdAdapter.setSelectItem(position);
			thirdAdapter.notifyDataSetChanged();

			cTD = new CodeTableData(thirdList.get(thirdAdapter.getSelectItem()));
			mTag = 2;
		} else {
			return;
		}
		// 对外提供接口
		if (mOnCodeTableListener != null) {
			mOnCodeTableListener.onCodeTableItemClick(mTag, cTD, this);
		}
	}

	// 单击事件的处理
	public void onClick(View v) {
		if (v == confirm) {
			// 得到选择的数据
			// 确认选择的数据会返回一个cTD数据
			switch (mCodeTableType) {
			// S, T and FQ all take the deepest non-empty level. If that level has rows but none is
			// selected, a toast is shown and nothing is returned, even when a higher level is
			// selected; for example, 12 third-level rows with none chosen toast. With all three
			// lists empty cTD stays null and the listener is not called.
			case S:
				CodeTableData cTD = null;
				if (thirdList.size() > 0) {
					if (thirdAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(thirdList.get(thirdAdapter.getSelectItem()));
				} else if (secondList.size() > 0) {
					if (secondAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(secondList.get(secondAdapter.getSelectItem()));
				} else if (firstList.size() > 0) {
					if (firstAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(firstList.get(firstAdapter.getSelectItem()));
				}
				// 对外提供接口
				if (mOnCodeTableListener != null && cTD != null) {
					mOnCodeTableListener.onCodeTableClick(cTD);
				}
				break;
			// D reads the selected row of all three levels and joins their codes, e.g. "1990" +
			// "05" + "07" gives "19900507". An empty third-level code gives an empty code and
			// name; no third-level row chosen shows the toast.
			case D:
				if (thirdAdapter.getSelectItem() == -1) {
					showMessage("没有选择具体值");
					return;
				}
				cTD = new CodeTableData();
				String sCode = thirdList.get(thirdAdapter.getSelectItem()).getCode();
				if ("".equals(sCode)) {
					cTD.setCode("");
					cTD.setName("");
				} else {
					// The first and second selected indexes are used as they stand, so both must
					// point at rows for the codes to be joined.
					sCode = firstList.get(firstAdapter.getSelectItem()).getCode()
							+ secondList.get(secondAdapter.getSelectItem()).getCode()
							+ thirdList.get(thirdAdapter.getSelectItem()).getCode();
					cTD.setCode(sCode);
					cTD.setName(sCode);
				}

				// 对外提供接口
				if (mOnCodeTableListener != null && cTD != null) {
					mOnCodeTableListener.onCodeTableClick(cTD);
				}
				break;
			// Same deepest-level rule as S.
			case T:

				cTD = null;
				if (thirdList.size() > 0) {
					if (thirdAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(thirdList.get(thirdAdapter.getSelectItem()));
				} else if (secondList.size() > 0) {
					if (secondAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(secondList.get(secondAdapter.getSelectItem()));
				} else if (firstList.size() > 0) {
					if (firstAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(firstList.get(firstAdapter.getSelectItem()));
				}
				// 对外提供接口
				if (mOnCodeTableListener != null && cTD != null) {
					mOnCodeTableListener.onCodeTableClick(cTD);
				}
				break;
			case FQ:
				cTD = null;
				if (thirdList.size() > 0) {
					if (thirdAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(thirdList.get(thirdAdapter.getSelectItem()));
				} else if (secondList.size() > 0) {
					if (secondAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(secondList.get(secondAdapter.getSelectItem()));
				} else if (firstList.size() > 0) {
					if (firstAdapter.getSelectItem() == -1) {
						showMessage("没有选择具体值");
						return;
					}
					cTD = new CodeTableData(firstList.get(firstAdapter.getSelectItem()));
				}
				// 对外提供接口
				if (mOnCodeTableListener != null && cTD != null) {
					mOnCodeTableListener.onCodeTableClick(cTD);
				}
				break;
			}
		}
		// dmb,点击查询，查询出listview需要显示的东西。
		if (v.getId() == R.id.bt_dmb_query) {
			String value = et_checked_value.getText().toString();
			/**
			 * 要根据上一层的列表进行综合查询。
			 */
			// With no first-level row chosen, the search is not narrowed by one.
			String valueCode = firstAdapter.getSelectItem() == -1 ? ""
					: firstList.get(firstAdapter.getSelectItem()).getCode();
			// The typed text is matched against names and narrowed by the first-level code: in FQ,
			// "东" with first code "3201" keeps second-level rows whose name contains "东" and whose
			// mWbXzqh, or code when blank, contains "3201". Other types filter the first list the
			// same way.
			if(mCodeTableType == CodeTableType.FQ) {
				secondAdapter.invalidItem();
				dmbQuery(value, secondList, 3, false, valueCode);
			} else {
				dmbQuery(value, firstList, 2, false, valueCode);
			}
		}
	}

	/**
	 * One snapshot shared by whichever list first fills it through dmbQuery or, in FQ, handler
	 * message 0. It is taken only while null or empty, so each filter starts from the full set,
	 * and later set*Data calls do not refresh it.
	 */
	ArrayList<CodeTableData> oldList;

	/**
	 * 
	 * @param value:	dmb的值
	 * @param list:		要查询的dmb的列表
	 * @param what:		需要通知适配器运行的是那个。2，表示firstAdapter；3，表示SecondAdapter。
	 * @param isCode：	是否通过查询code来做
	 * @param valueCode：	与上一级联合过滤所用的值
	 */
	public void dmbQuery(String value, ArrayList<CodeTableData> list, int what, boolean isCode, String valueCode) {
		// The snapshot is taken on the first call, or again whenever it is empty, from the list as
		// it stands at that moment.
		if (oldList == null || oldList.size() <= 0) {
			oldList = new ArrayList<CodeTableData>();
			oldList.addAll(list);
		}
		if (!TextUtils.isEmpty(value)) {
			list.clear();
			for (CodeTableData ctd : oldList) {
				// Code search from an FQ first-level tap: value is matched against mWbXzqh, or
				// against code when mWbXzqh is blank, and valueCode against the name.
				if (mCodeTableType == CodeTableType.FQ && isCode) {
					if (ctd.getmWbXzqh() != null && ctd.getmWbXzqh().trim().length() > 0) {
						if (ctd.getmWbXzqh().contains(value) && ctd.getName().contains(valueCode)) {
							list.add(ctd);
						}
					} else {
						if (ctd.getCode().contains(value) && ctd.getName().contains(valueCode)) {
							list.add(ctd);
						}
					}
				} else {
					// Name search from the query button: value is matched against the name and
					// valueCode against mWbXzqh, or code when blank; an empty valueCode keeps
					// every name match, as contains("") is true.
					if (ctd.getmWbXzqh() != null && ctd.getmWbXzqh().trim().length() > 0) {
						if (ctd.getName().contains(value) && ctd.getmWbXzqh().contains(valueCode)) {
							list.add(ctd);
						}
					} else {
						if (ctd.getName().contains(value) && ctd.getCode().contains(valueCode)) {
							list.add(ctd);
						}
					}
				}
			}
		} else {
			// Empty search text puts the full snapshot back into the list.
			list.clear();
			list.addAll(oldList);
		}
		// The handler notifies firstAdapter for 2 and secondAdapter for 3; any other value updates
		// the list without notifying an adapter.
		handler.sendEmptyMessage(what);
	}

	// 查询dmb
	public void setTitle(String codeTableName) {
		// Only the table names RZLG and LGDW, in any letter case, show the query button; other
		// names leave it as init set it.
		if ("RZLG".equalsIgnoreCase(codeTableName) || "LGDW".equalsIgnoreCase(codeTableName)) {
			bt_dmb_query.setVisibility(View.VISIBLE);
		}
	}

	protected View rl_bottom;

	// 设置第一级数据
	public void setFirstData(ArrayList<CodeTableData> l) {
		// The list is cleared even for null input, but the adapter is notified only when rows are
		// added. Rows are added into the owned list because the adapter holds that instance.
		firstList.clear();
		if (l != null) {
			firstList.addAll(new ArrayList<CodeTableData>(l));

			firstAdapter.notifyDataSetChanged();
		}
	}

	// 设置第一级数据带下标
	public void setFirstData(ArrayList<CodeTableData> l, int position) {
		firstList.clear();
		if (l != null) {
			firstList.addAll(new ArrayList<CodeTableData>(l));
			firstAdapter.setSelectItem(position);
			// 下标居中
			firstListView.setSelection((position - 3) < 0 ? 0 : position - 3);
			firstAdapter.notifyDataSetChanged();
		}
	}

	// 设置第二级数据
	public void setSecondData(ArrayList<CodeTableData> l) {
		secondList.clear();
		if (l != null) {
			secondList.addAll(new ArrayList<CodeTableData>(l));

			secondAdapter.notifyDataSetChanged();
		}
	}

	// 设置第二级数据,带下标
	public void setSecondData(ArrayList<CodeTableData> l, int position) {
		secondList.clear();
		if (l != null) {
			secondList.addAll(new ArrayList<CodeTableData>(l));
			secondAdapter.setSelectItem(position);
			// 下标居中
			secondListView.setSelection((position - 3) < 0 ? 0 : position - 3);
			// The second and third levels also smooth-scroll to the selected row after the jump;
			// the first level only jumps.
			secondListView.smoothScrollToPosition(position);

			secondAdapter.notifyDataSetChanged();
		}
	}

	// 设置第三级数据
	public void setThirdData(ArrayList<CodeTableData> l) {
		thirdList.clear();
		if (l != null) {
			thirdList.addAll(new ArrayList<CodeTableData>(l));

			thirdAdapter.notifyDataSetChanged();
		}
	}

	// 带下标的第三级数据
	public void setThirdData(ArrayList<CodeTableData> l, int position) {
		thirdList.clear();
		if (l != null) {
			thirdList.addAll(new ArrayList<CodeTableData>(l));
			thirdAdapter.setSelectItem(position);
			// 下标居中
			thirdListView.setSelection((position - 3) < 0 ? 0 : position - 3);
			thirdListView.smoothScrollToPosition(position);

			thirdAdapter.notifyDataSetChanged();
		}
	}

	/** 给界面初始化所有数据*/
	Handler handler = new Handler() {
		// Message 0 fills the levels from ctm; 2 and 3 only refresh the first or second adapter
		// after dmbQuery has changed its list.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 初始化所有数据
			case 0:
				pb.setVisibility(View.GONE);// 将等待框设置为不显示
				// 填充第一级数据
				if (ctm.getFirstData() != null && ctm.getFirstData().size() != 0) {
					setFirstData(ctm.getFirstData(), ctm.getFirstPosition());
					// one, two and three take the names at the manager's positions, so each
					// position must lie within its data list.
					one = firstList.get(firstAdapter.getSelectItem()).getName();
				}
				// 填充第二级数据
				if (ctm.getSecondData() != null && ctm.getSecondData().size() != 0) {
					if (mCodeTableType == CodeTableType.FQ) {
						String code = firstList.get(0).getCode();
						if (oldList == null) {
							oldList = new ArrayList<CodeTableData>();
							oldList.addAll(secondList);
						}
						if (!TextUtils.isEmpty(code)) {
							secondList.clear();
							for (CodeTableData ctd : oldList) {
								if (ctd.getCode().contains(code)) {
									secondList.add(ctd);
								}
							}
						}
					}

					setSecondData(ctm.getSecondData(), ctm.getSecondPosition());
					two = secondList.get(secondAdapter.getSelectItem()).getName();
				}
				// 填充第三级数据
				if (ctm.getThirdData() != null && ctm.getThirdData().size() != 0) {
					setThirdData(ctm.getThirdData(), ctm.getThirdPosition());
					three = thirdList.get(thirdAdapter.getSelectItem()).getName();
				}
				break;
			// 第一级数据
			case 2:
				firstAdapter.notifyDataSetChanged();
				break;
			// 第二级数据
			case 3:
				secondAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/** 设置所有数据 */
	public void setAllData(CodeTableManager ctm) {
		this.ctm = ctm;
		// The lists fill only when the handler processes message 0 on the looper of the thread
		// that created this view, not before setAllData returns.
		handler.sendEmptyMessage(0);
	}

	/** 设置第一个listview的显示状态 */
	public void setFirstVisibility(int visibility) {
		firstListView.setVisibility(visibility);
	}

	/** 设置第二个listview的显示状态  */
	public void setSecondVisibility(int visibility) {
		secondListView.setVisibility(visibility);
	}

	/**设置第三个listview的显示状态 */
	public void setThirdVisibility(int visibility) {
		thirdListView.setVisibility(visibility);
	}

	// Toast
	private void showMessage(String str) {
		Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
	}
}
