/*
 * Walks a DefaultTable's rows by advancing its shared currentRow and returning the same row view
 * each time, so earlier returned rows follow along.
 */
package dataset;

import java.util.Iterator;

class RowIterator implements Iterator
{
	final DefaultTable table;

	RowIterator(DefaultTable table)
	{
		this.table = table;
	}

	public Row nextRow()
	{
		table.currentRow++;
		return table.rowView;
	}

	@Override
	public boolean hasNext()
	{
		return table.currentRow < table.values.length - 1;
	}

	@Override
	public Object next()
	{
		return nextRow();
	}

	@Override
	public void remove()
	{
		// unsupported
	}
}
