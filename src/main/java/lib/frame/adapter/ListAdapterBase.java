/*
 * Base for ListView adapters that gives subclasses a shared context field.
 */
package lib.frame.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * ListView 适配器的基类
 */
public abstract class ListAdapterBase extends BaseAdapter {

    protected Context context;
}
