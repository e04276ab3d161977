package dataset;

/**
 * A view of one row of a Table: its values by column, its indices and the table it belongs to.
 */
public interface Row
{
	double getValue(int column);

	void setValue(int column, double value);

	void setValues(double[] values);

	void setIndices(int[] indices);

	double[] getValues();

	/**
	 * This is the index of the row the view currently stands on.
	 */
	int getRow();

	int[] getIndices();

	Table getTable();
}
