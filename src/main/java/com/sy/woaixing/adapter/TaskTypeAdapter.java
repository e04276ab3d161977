/*
 * Reuses PostTypeAdapter as it is and adds only setList, which forwards to setPostTypes.
 */
package com.sy.woaixing.adapter;

import android.content.Context;

import com.sy.woaixing.bean.PostTypeInfo;

import java.util.List;

/**
 * 任务类型：与服务类型的列表相同，点选一项后以事件 1108 发出所选的类型，并关闭当前页面
 */
public class TaskTypeAdapter extends PostTypeAdapter {

    public TaskTypeAdapter(Context context) {
        super(context);
    }

    /**
     * Another name for setPostTypes.
     */
    public void setList(List<PostTypeInfo> types) {
        setPostTypes(types);
    }
}
