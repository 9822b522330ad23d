package eu.almetor.opendata.commons.test.jackson;

final class TodCommonsModuleTest {

	/**
	 * The abstract value type of {@link B}; its getters give the defaults of unset attributes.
	 */
	abstract static class AB {

		public int getProp1() {
			return 1;
		}

		public int getProp2() {
			return 2;
		}
	}
}
