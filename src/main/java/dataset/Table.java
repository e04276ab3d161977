package dataset;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A table of double values, one row per sample; rows are reached through a cursor (selectRow,
 * rowIterator) that hands out a Row view of the selected row.
 */
public interface Table extends Serializable
{
	Row selectRow(int row);

	void setBias(double bias);

	/**
	 * The two arrays are paired by row: row r has indexes[r] and values[r].
	 */
	void setData(int[][] indexes, double[][] values);

	/** One entry a column: 0 for a numeric column, the number of categories for a categorical one. */
	int[] getColumnIndices();

	Iterator rowIterator();

	int rowCount();

	int columnCount();

	String getLabel();

	boolean hasIndex();

	int[][] getIndexes();

	double[][] getValues();
}
