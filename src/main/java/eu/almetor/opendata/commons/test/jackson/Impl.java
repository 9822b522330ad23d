/*
 * Concrete subclass of Abs that adds nothing but a public no-argument constructor.
 */
package eu.almetor.opendata.commons.test.jackson;

class Impl extends Abs {

	public Impl() {
	}
}
