/*
 * Stores ProductSearch and ItemQuery entries as UTF-encoded serialized records, keeping each
 * thumbnail separately in thumbCache under the record number held in requestId. Reading uses the
 * shared enumerator field: a getFirst call starts a fresh enumeration and the matching readNext
 * call continues it, so mixing the two kinds of read restarts the walk. With no filter or
 * comparator, records come back in an unspecified order. Failures give null or false rather than
 * throwing.
 */
package com.taobao.search;

import com.taobao.state.Logger;

public class RecordStorePageSource  extends RmsStore    {

	public ProductSearch getFirstItem()	{
		try {

			// Each call replaces the previous enumeration, so any earlier walk starts over from
			// the beginning.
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
	public ProductSearch readNextItem()	{
		try {
			// Running past the last record throws, and the outer catch turns that into a null
			// result without a trace.
			byte[] data = enumerator.nextRecord();
			try {
				ProductSearch pro = ProductSearch.deserialize(decodeUtf(data));
				int recno = pro.requestId;
				// A negative id means no stored thumbnail, so the image is fetched again when shown.
				if (pro.requestId >=0 )    {
				    pro.setMainBytes(thumbCache.getRecord(pro.requestId));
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
		  // requestId is set to the record number of the thumbnail stored in thumbCache before
		  // serializing. addRecord appends, so saving the same item twice stores two records.
		  pro.requestId = thumbCache.getRecordId(pro.getMainBytes());   
		  int recno = pro.requestId;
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
			// Same restart behaviour as getFirstItem, but each record is read as an ItemQuery.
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

	public ItemQuery readNextIndex()	{
		try {
			byte[] data = enumerator.nextRecord();
			try {
				ItemQuery pro = ItemQuery.deserialize(decodeUtf(data));
				int recno = pro.requestId;
				// As with items, a negative id leaves the thumbnail bytes unset.
				if (pro.requestId >=0 )
			      pro.setMainBytes(thumbCache.getRecord(pro.requestId));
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
			// The thumbnail record number must be in requestId before serializing, because
			// deserializing reads it back to load the image.
			pro.requestId = thumbCache.getRecordId(pro.getMainBytes());   
			int recno = pro.requestId;
			byte[] bar = encodeUtf(pro.serialize().toString());
			recordStore.addRecord(bar, 0, bar.length);
			return true;
		} catch (Exception e) {
				e.printStackTrace();
				Logger.log(0,"ex in getItemAt");
				return false;
		} 
	}
}
