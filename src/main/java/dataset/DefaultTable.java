package dataset;

import java.util.Iterator;

/**
 * Row access is cursor based: selectRow and the row iterator move one shared currentRow, so every
 * Row view handed out sees the latest selection.
 */
public class DefaultTable implements Table
{
	private static final long serialVersionUID = 8836910060167142716L;
	int[] columnIndices;
	int[][] indexes;
	double[][] values;
	int currentRow;
	String label;
	Row rowView;
	Iterator rowIterator;
	boolean hasIndex;
	double bias;
	Table table;
	
	public DefaultTable(int[] columnIndices, double[][] values, int[][] indexes, String label)
	{
		// table holds this instance, and RowView.getTable returns it through that field.
		table = this;
		
		// hasIndex follows only the constructor argument; setData later can replace indexes
		// without updating it.
		if (indexes == null)
			hasIndex = false;
		else
			hasIndex = true;
		this.columnIndices = columnIndices;
		this.indexes = indexes;
		this.values = values;
		this.label = label;
		// -1 means no row is selected, so the first iterator step lands on row 0.
		currentRow = -1;
		rowView = new RowView(this);
		rowIterator = new RowIterator(this);
	}

	@Override
	public Row selectRow(int row)
	{
		// No bounds check is made here; an out-of-range row fails only when the returned view
		// reads values.
		currentRow = row;
		// The same view object is returned on every call, so a view kept from an earlier call now
		// reads the new row.
		return rowView;
	}

	@Override
	public void setBias(double bias)
	{
		this.bias = bias;
	}

	@Override
	public void setData(int[][] indexes, double[][] values)
	{
		this.indexes = indexes;
		this.values = values;
	}

	@Override
	public int[] getColumnIndices()
	{
		return columnIndices;
	}

	@Override
	public Iterator rowIterator()
	{
		// Resetting the cursor restarts iteration, and the same iterator instance is handed out
		// each time.
		currentRow = -1;
		return rowIterator;
	}

	@Override
	public int rowCount()
	{
		// The row count comes from values, so indexes may hold any number of rows.
		return values.length;
	}

	@Override
	public int columnCount()
	{
		return columnIndices.length;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public boolean hasIndex()
	{
		return hasIndex;
	}

	@Override
	public int[][] getIndexes()
	{
		return indexes;
	}

	@Override
	public double[][] getValues()
	{
		return values;
	}
}
