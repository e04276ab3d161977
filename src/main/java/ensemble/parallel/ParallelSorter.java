package ensemble.parallel;

/**
 * Sorts a key array in ascending order and moves the entries of a second, parallel array with
 * their keys.
 */
public class ParallelSorter
{
	public static void sort(int[] keys, int[] values)
	{
		// Every int is exactly representable as a double, so sorting through double copies and
		// casting back loses nothing.
		double[] tmpKeys = new double[keys.length];
		for (int i = 0; i < keys.length; i++)
			tmpKeys[i] = keys[i];
		sort(tmpKeys, values);
		for (int i = 0; i < keys.length; i++)
			keys[i] = (int)tmpKeys[i];
	}

	/**
	 * The values array must be at least as long as keys. Insertion sort costs O(n^2) on long
	 * arrays.
	 */
	public static void sort(double[] keys, int[] values)
	{
		// insertion sort: stable, so equal keys keep their values' order
		for (int i = 1; i < keys.length; i++)
		{
			double key = keys[i];
			int value = values[i];
			int j = i - 1;
			for (; j >= 0 && keys[j] > key; j--)
			{
				keys[j + 1] = keys[j];
				values[j + 1] = values[j];
			}
			keys[j + 1] = key;
			values[j + 1] = value;
		}
	}
}
