/*
 * Checks that EntityUnescaper.unescape decodes named, decimal and hex references. Unknown names,
 * malformed references and bare ampersands must pass through as text.
 */
package com.c.escape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EntityUnescaperTest {

	@Test
	public void decodesNamedAndNumericReferences() {
		assertEquals("<b>\"A&B\"</b> \u4e2d\u6587",
				EntityUnescaper.unescape("&lt;b&gt;&quot;A&amp;B&quot;&lt;/b&gt; &#20013;&#x6587;"));
	}

	@Test
	public void keepsUnknownAndBrokenReferencesAsText() {
		assertEquals("&foo; & x &#zz; <", EntityUnescaper.unescape("&foo; & x &#zz; &lt;"));
		assertEquals("Tom & Jerry & Co", EntityUnescaper.unescape("Tom & Jerry &amp; Co"));
		String plain = "no references & here";
		// assertSame means input with nothing to decode comes back as the very same String
		// instance.
		assertSame(plain, EntityUnescaper.unescape(plain));
	}
}
