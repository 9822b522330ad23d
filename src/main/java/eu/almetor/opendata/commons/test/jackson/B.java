package eu.almetor.opendata.commons.test.jackson;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@Immutable
@ParametersAreNonnullByDefault
final class B
		extends TodCommonsModuleTest.AB {

	private final int prop1;
	private final int prop2;

	/**
	 * Only attributes set on the builder override the shim; unset ones fall back to the superclass
	 * getter, so an explicit 0 differs from an unset value.
	 */
	private B(B.Builder builder) {
		if (builder.prop1IsSet()) {
			initShim.setProp1(builder.prop1);
		}
		if (builder.prop2IsSet()) {
			initShim.setProp2(builder.prop2);
		}
		this.prop1 = initShim.getProp1();
		this.prop2 = initShim.getProp2();
		// Once the shim is cleared, the getters read the final fields directly.
		this.initShim = null;
	}

	/**
	 * Field initializers run before any constructor body, so the shim exists although declared
	 * below the constructors.
	 */
	private volatile B.InitShim initShim = new B.InitShim();

	private final class InitShim {
		private byte prop1Stage;
		private int prop1;

		int getProp1() {
			// A superclass default that reads this same attribute while computing it would recurse
			// without end; this stage check turns that into an exception naming the attributes
			// involved.
			if (this.prop1Stage == STAGE_INITIALIZING) {
				throw new IllegalStateException(formatInitCycleMessage());
			}
			if (this.prop1Stage == STAGE_UNINITIALIZED) {
				this.prop1Stage = STAGE_INITIALIZING;
				this.prop1 = B.super.getProp1();
				this.prop1Stage = STAGE_INITIALIZED;
			}
			return this.prop1;
		}

		int setProp1(int value) {
			this.prop1 = value;
			this.prop1Stage = STAGE_INITIALIZED;
			return value;
		}

		private byte prop2Stage;
		private int prop2;

		int getProp2() {
			if (this.prop2Stage == STAGE_INITIALIZING) {
				throw new IllegalStateException(formatInitCycleMessage());
			}
			if (this.prop2Stage == STAGE_UNINITIALIZED) {
				this.prop2Stage = STAGE_INITIALIZING;
				this.prop2 = B.super.getProp2();
				this.prop2Stage = STAGE_INITIALIZED;
			}
			return this.prop2;
		}

		int setProp2(int value) {
			this.prop2 = value;
			this.prop2Stage = STAGE_INITIALIZED;
			return value;
		}

		private String formatInitCycleMessage() {
			ArrayList<String> attributes = Lists.newArrayList();
			if (prop1Stage == STAGE_INITIALIZING) {
				attributes.add("prop1");
			}
			if (prop2Stage == STAGE_INITIALIZING) {
				attributes.add("prop2");
			}
			return "Cannot build B, attribute initializers form cycle" + attributes;
		}
	}

	private B() {
		this.prop1 = this.initShim.getProp1();
		this.prop2 = this.initShim.getProp2();
		this.initShim = null;
	}

	private B(int prop1, int prop2) {
		this.prop1 = prop1;
		this.prop2 = prop2;
		this.initShim = null;
	}

	@Override
	@JsonProperty
	public int getProp1() {
		// During construction a superclass default may call these getters; the shim computes the
		// value lazily until it is cleared.
		B.InitShim shim = this.initShim;
		return shim != null ? shim.getProp1() : this.prop1;
	}

	@Override
	@JsonProperty
	public int getProp2() {
		B.InitShim shim = this.initShim;
		return shim != null ? shim.getProp2() : this.prop2;
	}

	public final B withProp1(int value) {
		// An unchanged value returns this instance instead of a copy.
		if (this.prop1 == value) {return this;}
		return validate(new B(value, this.prop2));
	}

	public final B withProp2(int value) {
		if (this.prop2 == value) {return this;}
		return validate(new B(this.prop1, value));
	}

	@Override
	public boolean equals(@Nullable Object another) {
		if (this == another) {return true;}
		return another instanceof B && equalTo((B) another);
	}

	private boolean equalTo(B another) {
		return this.prop1 == another.prop1
		&& this.prop2 == another.prop2;
	}

	@Override
	public int hashCode() {
		// Overflow wraps silently. For prop1=1, prop2=2: 31*17+1=528, then 528*17+2=8978.
		int h = 31;
		h = h * 17 + this.prop1;
		h = h * 17 + this.prop2;
		return h;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper("B")
		.add("prop1", this.prop1)
		.add("prop2", this.prop2)
		.toString();
	}

	@Deprecated
	static final class Json {
		Json() {
		}
		@JsonProperty
		@Nullable
		Integer prop1;
		@JsonProperty
		@Nullable
		Integer prop2;
	} 
	@Deprecated @JsonCreator
	static B fromJson(B.Json json) {
		B.Builder builder = B.builder();
		// Absent or null JSON fields stay unset, so the superclass default applies rather than 0.
		if (json.prop1 != null) {
			builder.setProp1(json.prop1);
		}
		if (json.prop2 != null) {
			builder.setProp2(json.prop2);
		}
		return builder.build();
	}

	/**
	 * While this instance is built INSTANCE is still null, so validate returns the new object
	 * itself.
	 */
	private static final B INSTANCE = validate(new B());

	/**
	 * Returns the default immutable instance of {@code B}.
	 * @return An immutable instance of B 
	 */
	static B of() {
		return INSTANCE;
	}

	private static B validate(B instance) {
		// Any instance equal to the default is replaced by the shared INSTANCE.
		return INSTANCE != null && INSTANCE.equalTo(instance) ? INSTANCE : instance;
	}

	/**
	 * Creates an immutable copy of a {@link TodCommonsModuleTest.AB} value.
	 * Uses accessors to get values to initialize the new immutable instance.
	 * If an instance is already immutable, it is returned as is.
	 * @param instance The instance to copy
	 * @return A copied immutable B instance
	 */
	 static B copyOf(TodCommonsModuleTest.AB instance) {
		// Already immutable, so no copy is made.
		if (instance instanceof B) {
			return (B) instance;
		}
		return B.builder()
		.from(instance)
		.build();
	}

	/**
	 * Creates a builder for {@link B B}.
	 * @return A new B builder
	 */
	static B.Builder builder() {
		return new B.Builder();
	}

	/**
	 * Builds instances of type {@link B B}.
	 */
	@NotThreadSafe
	static final class Builder {
		/**
		 * One bit per attribute records an explicit set, since int fields cannot be null.
		 */
		private static final long OPT_BIT_PROP1 = 0x1L;
		private static final long OPT_BIT_PROP2 = 0x2L;
		private long optBits;

		private int prop1;
		private int prop2;

		private Builder() {
		}

		/**
		 * Fill a builder with attribute values from the provided instance.
		 * @param instance The instance from which to copy values
		 * @return A {@code B.Builder} using this builder
		 */
		public final B.Builder from(TodCommonsModuleTest.AB instance) {
			Preconditions.checkNotNull(instance);
			setProp1(instance.getProp1());
			setProp2(instance.getProp2());
			return this;
		}

		/**
		 * Initializes the value for the {@link B#getProp1() prop1} attribute.
		 * @param prop1 The value for prop1 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final B.Builder setProp1(int prop1) {
			this.prop1 = prop1;
			this.optBits |= OPT_BIT_PROP1;
			return this;
		}

		/**
		 * Initializes the value for the {@link B#getProp2() prop2} attribute.
		 * @param prop2 The value for prop2 
		 * @return {@code this} builder for use in a chained invocation
		 */
		public final B.Builder setProp2(int prop2) {
			this.prop2 = prop2;
			this.optBits |= OPT_BIT_PROP2;
			return this;
		}

		/**
		 * Builds a new {@link B B}.
		 * @return An immutable instance of B
		 * @throws IllegalStateException if attribute initializers form a cycle
		 */
		public B build()
				throws IllegalStateException {
			return validate(new B(this));
		}

		private boolean prop1IsSet() {
			return (this.optBits & OPT_BIT_PROP1) != 0;
		}

		private boolean prop2IsSet() {
			return (this.optBits & OPT_BIT_PROP2) != 0;
		}
	}

	/**
	 * UNINITIALIZED must stay 0 because the byte stage fields start at 0.
	 */
	private static final int STAGE_INITIALIZING = -1;
	private static final int STAGE_UNINITIALIZED = 0;
	private static final int STAGE_INITIALIZED = 1;
}
