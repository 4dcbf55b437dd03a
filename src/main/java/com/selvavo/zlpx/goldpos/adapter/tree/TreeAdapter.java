/*
 * Shows a chapter and point exercise tree as a flat RecyclerView list and expands or collapses
 * nodes in place. setData stamps each node's depth recursively and then keeps the caller's
 * top-level list as the backing list. onOpen splices children into that list, and onClose cuts a
 * node's descendants out by comparing depths. Each row's view type comes from its node: parentId 0
 * gives a group row, null children give a leaf point row, and anything else gives an intermediate
 * row. Leaf rows read per-point answer data from the list passed to setPointAnswerList. Their
 * buttons open web pages through RouterPath or send a reset request through GoldPosRepository, and
 * they record mClickPointId so a later answer refresh redraws only that row.
 */
package com.selvavo.zlpx.goldpos.adapter.tree;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selvavo.library.base.router.RouterPath;
import com.selvavo.library.base.utils.LogUtil;
import com.selvavo.zlpx.R;
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindChapterExerciseTreeResp;
import com.selvavo.zlpx.goldpos.data.protocol.resp.FindPointAnswerResp;
import com.selvavo.zlpx.goldpos.data.respository.GoldPosRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TreeAdapter extends RecyclerView.Adapter<TreeAdapter.ViewHolder> implements TreeStateChangeListener {

    /**
     * getItemViewType returns these view types, and onCreateViewHolder and onBindViewHolder match
     * on them to pick a layout and a binder.
     */
    private static final int ITEM_TYPE_GROUP = 0; //组
    private static final int ITEM_TYPE_CHILD = 1; //子
    private static final int ITEM_TYPE_BEAN = 2; //是bean
    /**
     * Expansion states stored on each node through setItemState. The click handlers treat any
     * value other than ITEM_STATE_CLOSE as open.
     */
    private static final int ITEM_STATE_CLOSE = 0; //关联close
    private static final int ITEM_STATE_OPEN = 1; //关联open
    /**
     * Set when a leaf's action button is tapped or a reset request succeeds. setPointAnswerList
     * uses it to refresh that single row, and -1 means no point has been acted on yet.
     */
    private int mClickPointId = -1; //保存点击的知识点id
    /**
     * Holds the rows currently visible. After setData it is the same list object the caller passed
     * in, and onOpen and onClose grow and shrink it in place.
     */
    private List<FindChapterExerciseTreeResp> mList = new ArrayList<>();
    private List<FindPointAnswerResp> mAnswerList = new ArrayList<>();
    /**
     * Created on the first reset choice in showMoreDialog and reused for later ones.
     */
    private GoldPosRepository mRepository;
    private Context mContext;
    /**
     * Product id sent with every web page request and reset request that a leaf row makes.
     */
    private int mProductId;
    public TreeAdapter.OnItemClickListener mItemClickListener = null;

    public TreeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the answer list and refreshes only the row of the point last acted on. Before any
     * such action, mClickPointId is -1 and no row is refreshed.
     */
    public void setPointAnswerList(List<FindPointAnswerResp> pointAnswerList) {
        this.mAnswerList = pointAnswerList;
        if (mClickPointId != -1) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId() == mClickPointId) {
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Levels are stamped before the list is adopted because onClose compares depths. Only the
     * given top-level nodes are shown at first, and children appear when their parent opens.
     */
    public void setData(List<FindChapterExerciseTreeResp> list, int product_id) {
        this.mProductId = product_id;
        initList(list, 0);
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Assigns depth recursively. For example, a chapter holding one section with two points gets
     * levels 0, 1, 2, 2. A null or empty list returns at once.
     */
    private void initList(List<FindChapterExerciseTreeResp> list, int level) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (FindChapterExerciseTreeResp bean : list) {
            bean.setItemLevel(level);
            List<FindChapterExerciseTreeResp> children = bean.getChildren();
            if (children != null && children.size() > 0) {
                initList(children, level + 1);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns the three constants, so the fallback of layout id 0 is
        // not reached by this adapter's own view types.
        int layoutId;
        if (viewType == ITEM_TYPE_GROUP) {
            layoutId = R.layout.item_chapter_parent;
        } else if (viewType == ITEM_TYPE_CHILD) {
            layoutId = R.layout.item_chapter_child;
        } else if (viewType == ITEM_TYPE_BEAN) {
            layoutId = R.layout.item_chapter_bean;
        } else {
            layoutId = 0;
        }

        View view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new TreeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's view type was produced by getItemViewType for this same position, so the
        // binder always matches the inflated layout.
        if (holder.getItemViewType() == ITEM_TYPE_GROUP) {
            convertParentItem(holder, mList.get(position));
        } else if (holder.getItemViewType() == ITEM_TYPE_CHILD) {
            convertChildItem(holder, mList.get(position));
        } else if (holder.getItemViewType() == ITEM_TYPE_BEAN) {
            convertBeanItem(holder, mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a node with parentId 0 is a group row whatever its children are. With
        // parentId 5, a children list (even an empty one) gives a child row, and null children
        // give a bean row. A child row with an empty list cannot expand, because onOpen needs at
        // least one child.
        if (mList.get(position).getParentId() == 0) {
            return ITEM_TYPE_GROUP;
        } else {
            return mList.get(position).getChildren() == null ? ITEM_TYPE_BEAN : ITEM_TYPE_CHILD;
        }
    }

    /**
     * The position is read from the holder at click time, not at bind time, because rows shift as
     * other nodes above open and close.
     */
    private void convertParentItem(ViewHolder holder, final FindChapterExerciseTreeResp model) {
        LinearLayout layout = holder.itemView.findViewById(R.id.ll_layout);
        TextView textView = holder.itemView.findViewById(R.id.tv_parent_title);
        textView.setText(model.getName());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getItemState() == ITEM_STATE_CLOSE) {
                    onOpen(model, holder.getAdapterPosition());
                } else {
                    onClose(model, holder.getAdapterPosition());
                }
            }
        });
    }

    private void convertChildItem(ViewHolder holder, final FindChapterExerciseTreeResp model) {
        FrameLayout layout = holder.itemView.findViewById(R.id.fl_layout);
        TextView titleView = holder.itemView.findViewById(R.id.tv_child_title);
        ImageView iv_arrow = holder.itemView.findViewById(R.id.iv_arrow);
        titleView.setText(model.getName());

        // onOpen and onClose call notifyItemChanged on this row, so it rebinds and the arrow flips
        // to match the new state.
        if (model.getItemState() == ITEM_STATE_CLOSE) {
            iv_arrow.setImageResource(R.drawable.arrow_bottom);
        } else {
            iv_arrow.setImageResource(R.drawable.arrow_up);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getItemState() == ITEM_STATE_CLOSE) {
                    onOpen(model, holder.getAdapterPosition());
                } else {
                    onClose(model, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Looks up the answer entry whose pointId equals this node's id. The text and button below are
     * all driven by that entry together with the node's own count.
     */
    private void convertBeanItem(ViewHolder holder, final FindChapterExerciseTreeResp model) {
        final FindPointAnswerResp pointAnswerResp = getPointAnswerBean(model.getId());

        LinearLayout layout = holder.itemView.findViewById(R.id.ll_layout);
        TextView titleView = holder.itemView.findViewById(R.id.tv_bean_title);
        TextView btn_go = holder.itemView.findViewById(R.id.btn_go);
        ImageView iv_more = holder.itemView.findViewById(R.id.iv_more);
        ImageView iv_icon = holder.itemView.findViewById(R.id.iv_icon);
        TextView tvDo = holder.itemView.findViewById(R.id.tv_bean_do);
        TextView tvAccuracy = holder.itemView.findViewById(R.id.tv_bean_accuracy);
        titleView.setText(model.getName());
        // Shows the done count over the node's total. For example, 3 done out of 20 renders as 已做
        // 3/20.
        tvDo.setText("已做 " + pointAnswerResp.getDoCount() + "/" + model.getCount());
        if (pointAnswerResp.getPointStatus() == 0) {
            iv_icon.setImageResource(R.drawable.chapter_start);
        } else {
            iv_icon.setImageResource(R.drawable.chapter_started);
        }

        // Accuracy is handled as a fraction. For example, 0.756 times 100 gives 75.6, which the
        // int cast truncates to 75%. Zero or a negative value shows 0%.
        if (pointAnswerResp.getAccuracy() <= 0) {
            tvAccuracy.setText("正确率 " + "0%");
        } else {
            tvAccuracy.setText("正确率 " + ((int) (pointAnswerResp.getAccuracy() * 100)) + "%");
            // Logs a value computed as 1 minus wrong over done, next to the raw counts. The
            // displayed text does not use it.
            LogUtil.INSTANCE.e("tag", "wrong:" + pointAnswerResp.getWrongCount() + " doCount:" + pointAnswerResp.getDoCount() + " " + (1 - (pointAnswerResp.getWrongCount() * 1.0 / pointAnswerResp.getDoCount())));
        }

        // Button label and style follow pointStatus: 0 gets the start label, 1 the continue label,
        // and 2 the report label.
        if (pointAnswerResp.getPointStatus() == 0) {
            btn_go.setText("开始练");
            btn_go.setTextColor(Color.parseColor("#1D87ED"));
            btn_go.setBackgroundResource(R.drawable.shape_chapter_start_exercise);
        } else if (pointAnswerResp.getPointStatus() == 1) {
            btn_go.setText("继续练");
            btn_go.setTextColor(Color.parseColor("#ffffff"));
            btn_go.setBackgroundResource(R.drawable.shape_chapter_continue_exercise);
        } else if (pointAnswerResp.getPointStatus() == 2) {
            btn_go.setText("看报告");
            btn_go.setTextColor(Color.parseColor("#1D87ED"));
            btn_go.setBackgroundResource(R.drawable.shape_chapter_report_exercise);
        }

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording the point lets the next setPointAnswerList call redraw just this row
                // after the web page returns.
                mClickPointId = pointAnswerResp.getPointId();
                HashMap map = new HashMap();
                // Status 2 opens the report page with type point. Any other status opens the
                // practice page and passes the name, the count and the current status.
                if (pointAnswerResp.getPointStatus() == 2) {    //查看报告
                    map.put("id", mProductId);
                    map.put("subjectId", model.getSubjectId());
                    map.put("pointId", pointAnswerResp.getPointId());
                    map.put("type", "point");
                    RouterPath.Companion.toGoWebViewActivity(mContext, "https://h5.example/#/pages/apptoh5/apptoh5?page=/questions/aExamRelated/questionReport", map,"作答报告");
                } else {
                    map.put("id", mProductId);
                    map.put("pointId", pointAnswerResp.getPointId());
                    map.put("subjectId",model.getSubjectId());
                    map.put("pointName", model.getName());
                    map.put("count",model.getCount());
                    map.put("pointStatus", pointAnswerResp.getPointStatus());
                    RouterPath.Companion.toGoWebViewActivity(mContext, "https://h5.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/point", map,model.getName());
                }
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog(model, pointAnswerResp);
            }
        });

    }

    /**
     * The dialog lists two entries. Index 1 returns at once, and index 0 sends a reset request for
     * the point before the practice page opens.
     */
    private void showMoreDialog(final FindChapterExerciseTreeResp model, final FindPointAnswerResp pointAnswerResp) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"全部重练","取消"
                },  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 传递参数跳转页面
                LogUtil.INSTANCE.e("tag", "onItemClick:" + which);
                if(which == 1){
                    return;
                }
                dialog.dismiss();
                if (mRepository == null) {
                    mRepository = new GoldPosRepository();
                }
                // The reset request goes out once 全部重练 is chosen. The practice page opens only
                // after a response arrives in onNext, and an error shows nothing.
                mRepository.afreshExercisesQuestion(pointAnswerResp.getPointId(), mProductId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Response<ResponseBody>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Response<ResponseBody> responseBodyResponse) {
                                // Sends pointStatus 0 instead of the entry's stored status. It
                                // also records the point so the row refreshes when new answer data
                                // arrives.
                                mClickPointId = pointAnswerResp.getPointId();
                                HashMap map = new HashMap();
                                map.put("id", mProductId);
                                map.put("pointId", pointAnswerResp.getPointId());
                                map.put("subjectId",model.getSubjectId());
                                map.put("pointName", model.getName());
                                map.put("count",model.getCount());
                                map.put("type","point");
                                map.put("pointStatus",0);
                                RouterPath.Companion.toGoWebViewActivity(mContext,"https://h5.example/#/pages/apptoh5/apptoh5?page=/questions/brushQuestion/point",map,model.getName());
                            }
                        });
            }
        });
        builder.create().show();
    }

    /**
     * Inserts only direct children, right after the node; grandchildren stay hidden until their
     * own parent opens. For example, a node at position 2 with 3 children fills positions 3 to 5,
     * notifies an insert of 3 rows at 3, and rebinds row 2 for its arrow. A node with null or
     * empty children is left unchanged.
     */
    @Override
    public void onOpen(FindChapterExerciseTreeResp resp, int position) {
        if (resp.getChildren() != null && resp.getChildren().size() > 0) {
            mList.addAll(position + 1, resp.getChildren());
            resp.setItemState(ITEM_STATE_OPEN);
            notifyItemRangeInserted(position + 1, resp.getChildren().size());
            notifyItemChanged(position);
        }
    }

    @Override
    public void onClose(FindChapterExerciseTreeResp resp, int position) {
        if (resp.getChildren() != null && resp.getChildren().size() > 0) {
            // Defaults to the last index for the case where the subtree runs to the end of the
            // list.
            int removeIndex1 = mList.size() - 1;
            if (mList.size() > position + 1) {
                for (int i = position + 1; i < mList.size(); i++) {
                    // The first row at the same or a shallower depth ends the subtree, so expanded
                    // grandchildren are removed as well. For example, position 2 at level 1
                    // followed by levels 2, 3, 3, 2 and then 1 at row 7 gives removeIndex1 = 6.
                    // That removes rows 3 to 6 and notifies a removal of 4 rows at 3.
                    if (mList.get(i).getItemLevel() <= mList.get(position).getItemLevel()) {
                        removeIndex1 = i - 1;
                        break;
                    }
                }
                // Resets every nested node to closed, so reopening this node shows only its direct
                // children, each with a downward arrow.
                closeChild(mList.get(position));
                // removeIndex1 equals position when the very next row is at the same or a
                // shallower depth. In that case nothing is removed and the node's state is left as
                // it was.
                if (removeIndex1 > position) {
                    mList.subList(position + 1, removeIndex1 + 1).clear();
                    resp.setItemState(ITEM_STATE_CLOSE);
                    notifyItemRangeRemoved(position + 1, removeIndex1 - position);
                    notifyItemChanged(position);
                }
            }
        }
    }


    /**
     * Recurses through all descendants, including ones not currently visible.
     */
    private void closeChild(FindChapterExerciseTreeResp resp) {
        if (resp.getChildren() != null) {
            for (FindChapterExerciseTreeResp bean : resp.getChildren()) {
                bean.setItemState(ITEM_STATE_CLOSE);
                closeChild(bean);
            }
        }
    }


    /**
     * Linear search that returns the first entry whose pointId matches, or null when none does.
     */
    private FindPointAnswerResp getPointAnswerBean(int pointId) {
        for (FindPointAnswerResp resp : mAnswerList) {
            if (pointId == resp.getPointId()) {
                return resp;
            }
        }
        return null;
    }

    public void setOnItemClickListener(TreeAdapter.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 点击事件
     */
    interface OnItemClickListener<T> {
        void onItemClick(T model, int position);
    }


    /**
     * Plain holder that caches no views; each binder calls findViewById every time it binds.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
