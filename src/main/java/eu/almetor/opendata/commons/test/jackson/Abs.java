package eu.almetor.opendata.commons.test.jackson;

/**
 * The abstract base of {@link Impl}.
 */
abstract class Abs {
}
