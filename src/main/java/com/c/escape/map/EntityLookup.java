package com.c.escape.map;

/**
 * Named character references known to EntityUnescaper, kept both ways in IntHashMaps.
 */
public class EntityLookup {
	public static final EntityLookup DEFAULT = new EntityLookup(new String[] { "quot", "amp", "lt",
			"gt", "apos", "nbsp" }, new int[] { 34, 38, 60, 62, 39, 160 });

	private IntHashMap byName = new IntHashMap();

	private IntHashMap byValue = new IntHashMap();

	public EntityLookup(String[] names, int[] values) {
		for (int i = 0; i < names.length; i++) {
			byName.put(names[i].hashCode(), new Integer(values[i]));
			byValue.put(values[i], names[i]);
		}
	}

	/**
	 * Returns the character the name stands for, or -1 when it is not known.
	 */
	public int entityValue(String name) {
		Integer value = (Integer) byName.get(name.hashCode());
		if (value == null || !name.equals(byValue.get(value.intValue()))) {
			return -1;
		}
		return value.intValue();
	}
}
