/*
 * Presents the DefaultTable's selected row by reading the table's currentRow on every call, so one
 * view serves any row; before any selection currentRow is -1 and array access throws.
 */
package dataset;

class RowView implements Row
{
	final DefaultTable table;

	RowView(DefaultTable table)
	{
		this.table = table;
	}

	@Override
	public double getValue(int column)
	{
		return table.values[table.currentRow][column];
	}

	@Override
	public void setValue(int column, double value)
	{
		table.values[table.currentRow][column] = value;
	}

	@Override
	public void setValues(double[] values)
	{
		// Replaces the row's array reference instead of copying into the existing array.
		table.values[table.currentRow] = values;
	}

	@Override
	public void setIndices(int[] indices)
	{
		// nothing
	}

	@Override
	public double[] getValues()
	{
		return table.values[table.currentRow];
	}

	@Override
	public int getRow()
	{
		return table.currentRow;
	}

	@Override
	public int[] getIndices()
	{
		return table.indexes[table.currentRow];
	}

	@Override
	public Table getTable()
	{
		return table.table;
	}
}
