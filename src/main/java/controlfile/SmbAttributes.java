package controlfile;

import com.hierynomus.protocol.commons.EnumWithValue;

import java.util.EnumSet;

/** Turns the attribute bits smbj reports into the enum set of the flags they carry. */
class SmbAttributes {

	static final Parser parser = new Parser();

	static class Parser {
		<E extends Enum<E> & EnumWithValue<E>> EnumSet<E> parse(long value, Class<E> type) {
			return EnumWithValue.EnumUtils.toEnumSet(value, type);
		}
	}
}
