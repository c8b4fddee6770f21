package com.taobao.search;

import com.taobao.state.Logger;

public class RecordStorePageSource  extends RecordStore2    {

	/**
	 * Opens a new enumeration over all records, with no filter or comparator and not tracking
	 * later changes. Returns null if the store is empty or on any error.
	 */
	public ProductSearch getFirstItem()	{
		try {

			enumerator = recordStore.enumerateRecords(null, null, false);
			if (enumerator.hasNextElement()==false) {
				return null;
			}
			return readNextItem();
		} catch (Exception e) {
				e.printStackTrace();
				Logger.log(0,"ex in getItemAt");
				return null;
		} 

	}
	/**
	 * Continues the enumeration opened by getFirstItem or getFirstIndex, which share it. Returns
	 * null both at the end and when a record fails to decode.
	 */
	public ProductSearch readNextItem()	{
		try {
			byte[] data = enumerator.nextRecord();
			try {
				ProductSearch pro = ProductSearch.deserialize(decodeUtf(data));
				int recno = pro.recordId;
				// A negative id skips mapping, so the sort type stays as deserialized.
				if (pro.recordId >=0 )    {
				    pro.setSortType(RecordIdMapper.mapId(pro.recordId));
				}
				return pro;
			}catch (Exception e)	{
				e.printStackTrace();
				return null;
			}

		} catch (Exception e) {
				return null;
		} 

	}
	public boolean saveItem(ProductSearch pro ){
		try {
		  // recordId is always replaced with the mapped key before serializing. addRecord appends,
		  // so saving the same item twice stores two records.
		  pro.recordId = RecordIdMapper.mapId(pro.getKey());   
		  int recno = pro.recordId;
		  byte[] bar = encodeUtf(pro.serialize().toString());
		  recordStore.addRecord(bar, 0, bar.length);
		  return true;
		} catch (Exception e) {
				e.printStackTrace();
				Logger.log(0,"ex in getItemAt");
				return false;
		} 
	}
	public ItemQuery getFirstIndex()	{
		try {
			enumerator = recordStore.enumerateRecords(null, null, false);
			if (enumerator.hasNextElement()==false) {
				return null;
			}
			return readNextIndex();
		} catch (Exception e)	{
				e.printStackTrace();
				Logger.log(0,"ex in getItemAt");
				return null;
		} 

	}

	/**
	 * Same contract as readNextItem, but decodes an ItemQuery from the shared enumeration.
	 */
	public ItemQuery readNextIndex()	{
		try {
			byte[] data = enumerator.nextRecord();
			try {
				ItemQuery pro = ItemQuery.fromSerializedString(decodeUtf(data));
				int recno = pro.recordId;
				if (pro.recordId >=0 )
			      pro.setItemId(RecordIdMapper.mapId(pro.recordId));
				return pro;
			}catch (Exception e)	{
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
				return null;
		} 
	}
	public boolean saveIndex(ItemQuery pro ){
		try {
			pro.recordId = RecordIdMapper.mapId(pro.getKey());   
			int recno = pro.recordId;
			byte[] bar = encodeUtf(pro.toSerializedString().toString());
			recordStore.addRecord(bar, 0, bar.length);
			return true;
		} catch (Exception e) {
				e.printStackTrace();
				Logger.log(0,"ex in getItemAt");
				return false;
		} 
	}
}
