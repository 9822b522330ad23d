package eu.almetor.opendata.commons.test.jackson;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads each argument as the JSON of a {@link B} and prints the B and the JSON written for it.
 */
final class Example {

	public static void main(String[] args) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		for (String json : args) {
			B value = mapper.readValue(json, B.class);
			System.out.println(value + " " + mapper.writeValueAsString(value));
		}
	}
}
