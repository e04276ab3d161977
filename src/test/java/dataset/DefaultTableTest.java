/*
 * Checks that DefaultTable hands out Row views bound to its own value array, so a write through a
 * view shows up in getValues(), and that its row iterator yields every row starting from 0
 * whatever row was selected before.
 */
package dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Iterator;

import org.junit.Test;

public class DefaultTableTest
{
	private DefaultTable table()
	{
		return new DefaultTable(new int[] {0, 0}, new double[][] {{1, 10}, {2, 20}, {3, 30}}, null, "t");
	}

	@Test
	public void selectedRowIsReadAndWrittenThroughItsView()
	{
		DefaultTable table = table();
		Row row = table.selectRow(1);
		assertEquals(20, row.getValue(1), 0);
		row.setValue(0, 7);
		assertEquals(7, table.getValues()[1][0], 0);
		assertEquals(1, row.getRow());
		assertEquals(table, row.getTable());
	}

	@Test
	public void iteratorVisitsEveryRowInOrder()
	{
		DefaultTable table = table();
		// Selecting the last row first shows that the iterator still starts at row 0 and is not
		// moved by the selection.
		table.selectRow(2);
		Iterator rows = table.rowIterator();
		double sum = 0;
		int count = 0;
		while (rows.hasNext())
		{
			Row row = (Row)rows.next();
			assertEquals(count++, row.getRow());
			sum += row.getValue(1);
		}
		assertEquals(3, count);
		assertEquals(60, sum, 0);
		assertFalse(table.hasIndex());
	}
}
