package com.l.base.view.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.l.base.view.BaseItemViewModel;
import com.l.base.view.BaseMvvmViewModel;
import com.l.base.view.customview.BaseCustomView;

import java.util.List;

/**
 * RecyclerView adapter whose rows are BaseCustomViews. The list is kept by reference, so changes
 * made to it by the view model show after a notify call.
 *
 * @param <VM> view model of one row
 */
public abstract class BaseAdapter<VM extends BaseMvvmViewModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<VM> mList;

    public void setList(List<VM> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * 列表项的View (a BaseCustomView)
     */
    protected abstract View getCustomView(ViewGroup parent);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = getCustomView(parent);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VM vm = mList.get(position);
        if (vm instanceof BaseItemViewModel) {
            // The row reports this index on click, so it must match the row's place in the list.
            ((BaseItemViewModel) vm).position.set(position);
        }
        ((BaseCustomView<?, VM>) holder.itemView).setDataViewModel(vm);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
