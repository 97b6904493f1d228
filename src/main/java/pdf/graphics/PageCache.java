/*
 * Caches per-page data keyed by page number, with one soft reference holding both a page bitmap
 * and the resources it came from. putPage stores the two together, and getPage and getResources
 * read them back through findSlot, which returns null when nothing is stored or the reference
 * yields null.
 */
package pdf.graphics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.andpdf.refs.SoftReference;

public class PageCache{
	/**
	 * A synchronized map, so single puts and gets from several threads do not corrupt it; another
	 * put for the same page replaces the earlier entry.
	 */
	private Map<Integer,SoftReference> entries=Collections.synchronizedMap(new HashMap<Integer,SoftReference>());
	
	public PageCache(){
		
	}

	public PageBitmap getPage(Integer pageNo) {
		CacheSlot s=findSlot(pageNo);
		if(s!=null)return (PageBitmap) s.value;
		else return null;
	}

	public void putPage(Integer pageNo,PageBitmap p, PageResources resources) {
		storePage(pageNo, p, resources);
	}
	
	ResourceEntry storePage(Integer pageNo, PageBitmap p, PageResources resources){
		ResourceEntry entry=new ResourceEntry();
		entry.value=p;
		entry.owner = resources;
		entries.put(pageNo, new SoftReference(entry));
		return entry;
	}

	public PageResources getResources(Integer pageNo) {
		CacheSlot s=findSlot(pageNo);
		// owner holds the resources given to storePage, cast back here.
		if(s!=null)return (PageResources) s.owner;
		else return null;
	}

	ResourceEntry findSlot(Integer pageNo) {
		SoftReference<ResourceEntry> r=entries.get(pageNo);
		if(r!=null) {
			return r.get();
		}
		return null;
	}

	class ResourceEntry extends CacheSlot {
		Map<RenderKey, SoftReference<CacheSlot>> pagesByKey = Collections.synchronizedMap(new HashMap<RenderKey, SoftReference<CacheSlot>>());
		
		public ResourceEntry( ) {
			super();
		}
	}
	
	class CacheSlot{
		Object value;
		ResourceOwner owner;
	}
}
