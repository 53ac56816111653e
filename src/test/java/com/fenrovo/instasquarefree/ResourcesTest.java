/*
 * Checks that each public field of each nested class of the committed R class resolves, in the
 * packaged resources, to an entry with the field's name and a type named after its nested class.
 */
package com.fenrovo.instasquarefree;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The packaged resources give every field of the committed R class its own name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void everyRFieldNamesItsResource() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : com.fenrovo.instasquare.R.class.getDeclaredClasses()) {
			for (Field field : type.getFields()) {
				// getResourceEntryName throws Resources.NotFoundException when no packaged
				// resource has that id, which fails the test.
				assertEquals(type.getSimpleName(), field.getName(), resources.getResourceEntryName(field.getInt(null)));
				assertEquals(type.getSimpleName(), resources.getResourceTypeName(field.getInt(null)));
			}
		}
	}
}
