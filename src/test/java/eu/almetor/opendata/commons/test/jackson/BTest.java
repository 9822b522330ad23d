/*
 * Tests B as an immutable value with defaults 1 and 2: the builder, the with-methods, copyOf,
 * equality, text and Jackson JSON. Each test starts from B.of() or a fresh builder, so the tests
 * share no state or order.
 */
package eu.almetor.opendata.commons.test.jackson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import org.junit.jupiter.api.Test;

class BTest {

	@Test
	void builderOverridesOnlySetAttributes() {
		B b = B.builder().setProp2(0).build();
		assertEquals(1, b.getProp1());
		assertEquals(0, b.getProp2());
		assertNotEquals(B.builder().build(), b);
	}

	@Test
	void defaultInstanceIsShared() {
		B b = B.builder().setProp1(5).build();
		assertSame(b, b.withProp1(5));
		// Setting prop1 to its default 1 returns the shared B.of() instance itself.
		assertSame(B.of(), B.builder().setProp1(1).build());
		assertSame(B.of(), b.withProp1(1));
		assertEquals(B.builder().setProp1(5).setProp2(9).build(), b.withProp2(9));
	}

	@Test
	void copyOfKeepsBAndCopiesOtherValues() {
		B b = B.builder().setProp1(5).build();
		assertSame(b, B.copyOf(b));
		// An AB that is not a B is copied by value: prop2 7 from the override, prop1 1 from AB.
		B copy = B.copyOf(new TodCommonsModuleTest.AB() {
			@Override
			public int getProp2() {
				return 7;
			}
		});
		assertEquals(B.builder().setProp2(7).build(), copy);
	}

	@Test
	void valueEqualityAndText() {
		B b = B.builder().setProp1(3).build();
		B same = B.of().withProp1(3);
		assertEquals(b, same);
		assertEquals(b.hashCode(), same.hashCode());
		// Value 3 on the other attribute gives a different B.
		assertNotEquals(b, B.of().withProp2(3));
		assertEquals(8978, B.of().hashCode());
		assertEquals("B{prop1=3, prop2=2}", b.toString());
	}

	@Test
	void jsonRoundTrip() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		B b = B.builder().setProp1(5).setProp2(0).build();
		String json = mapper.writeValueAsString(b);
		assertEquals("{\"prop1\":5,\"prop2\":0}", json);
		assertEquals(b, mapper.readValue(json, B.class));
		// A null prop1 keeps the default, so the result is the shared B.of().
		assertSame(B.of(), mapper.readValue("{\"prop1\":null}", B.class));
		assertEquals(B.of().withProp2(4), mapper.readValue("{\"prop2\":4}", B.class));
		assertThrows(UnrecognizedPropertyException.class, () -> mapper.readValue("{\"prop3\":1}", B.class));
	}
}
