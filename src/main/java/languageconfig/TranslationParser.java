/*
 * Parses translation lines of the form `key = "value"` into a flat map from dotted key to text.
 * parse walks the lines in order and skips blank lines and lines starting with '#'. It turns
 * `[table]` lines into a prefix for the keys that follow and hands every other trimmed line to
 * parseLine. parseLine is a per-character state machine that returns a key/value pair, or a marker
 * key for pieces of a triple-quoted multi-line value. parse carries the multi-line state across
 * lines and joins the pieces. Every syntax error stops parsing with an exception whose message
 * carries a 1-based line and column.
 */
package languageconfig;

import kotlin.KotlinNothingValueException;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import exception.TranslationFormatException;

public final class TranslationParser {
    /**
     * One shared instance; parsing keeps all its state in locals, so the same instance serves
     * every call.
     */
    public static final TranslationParser INSTANCE = new TranslationParser();

    private TranslationParser() {
    }

    /**
     * Returns keys in file order with the table prefix prepended, e.g. `greeting = "Hi"` under
     * `[menu]` gives menu.greeting → Hi. A repeated key overwrites the earlier value but keeps its
     * first position in the LinkedHashMap. An empty list gives an empty map.
     */
    public final Map<String, String> parse(List<String> lines) {
        Intrinsics.checkNotNullParameter(lines, "");
        // Prefix for every key: empty until the first table line, then the table name plus a dot.
        String currentTable = "";
        Map result = new LinkedHashMap();
        // Multi-line state spans lines: the key from the opening line and the text gathered so
        // far.
        boolean multilineBlock = false;
        String multilineKey = "";
        String multilineValue = "";
        int line = 0;
        for (String str : lines) {
            // Line is 1-based here; parseLine and checkKey get it 0-based because fail adds one
            // back.
            line++;
            String trimmed = StringsKt.trim((CharSequence) str).toString();
            // Inside a multi-line block, lines that start with '#' or are blank are skipped here
            // too and add nothing to the value.
            if (!StringsKt.startsWith(trimmed, "#", false) && !StringsKt.isBlank((CharSequence) trimmed)) {
                if (!StringsKt.startsWith(trimmed, "[", false)) {
                    Pair<String, String> pair = parseLine(line - 1, trimmed, multilineBlock);
                    String key = pair.component1();
                    String value = pair.component2();
                    // parseLine marks an opening triple quote by prefixing the key with
                    // "multiLine:"; a real key cannot look like this because ':' is not a valid
                    // key character.
                    if (!multilineBlock && StringsKt.startsWith(key, "multiLine:", false)) {
                        multilineBlock = true;
                        multilineKey = StringsKt.substringAfter(key, ":", key);
                        multilineValue = value;
                    } else if (multilineBlock && Intrinsics.areEqual(key, "multiLine")) {
                        // Pieces are concatenated with no separator, and each line was trimmed, so
                        // source line breaks and edge whitespace are lost, e.g. `k = """ab`, `cd`,
                        // `ef"""` gives abcdef.
                        multilineValue = multilineValue + value;
                    } else if (multilineBlock && Intrinsics.areEqual(key, "multiLineEnd")) {
                        // Text before the closing triple quote completes the value, stored under
                        // the opening key with the table prefix that is current at this point.
                        result.put(currentTable + multilineKey, multilineValue + value);
                        multilineBlock = false;
                    } else {
                        result.put(currentTable + key, value);
                    }
                } else if (!StringsKt.endsWith(trimmed, "]", false)) {
                    // The column points just past the trimmed text, where the ']' is expected;
                    // columns in all messages count from the trimmed line.
                    throw new TranslationFormatException("[L" + line + ":" + (trimmed.length() + 1) + "]: Started table declaration line but didn't end with ]");
                } else {
                    // The name between the brackets is taken as is, so inner spaces such as `[
                    // menu ]` fail checkKey.
                    String tableName = trimmed.substring(1, trimmed.length() - 1);
                    Intrinsics.checkNotNullExpressionValue(tableName, "");
                    if (StringsKt.startsWith(tableName, "\"", false)) {
                        throw new UnsupportedOperationException("[L" + line + ":2]: Custom table names aren't supported. Don't use [\"tableName\"] for declaring tables. Use shorthand [tableName] instead.");
                    } else if (checkKey(line - 1, tableName)) {
                        currentTable = tableName + ".";
                    }
                }
            }
        }
        // Input ended while a block was open, so the closing triple quote never came.
        if (multilineBlock) {
            fail(line, 0, "Expected end of multi-line value with '\"\"\"'");
            // fail always throws; this throw is never reached and only marks that the path ends.
            throw new KotlinNothingValueException();
        }
        return result;
    }

    // States: -1 before the key, 0 in the key, 1 after the key, 2 after '=', 3 in the value,
    // 4 in a multi-line value, 5 after the closing quote
    private final Pair<String, String> parseLine(int line, String currentLine, boolean inMultiline) {
        // Continuation lines start inside the value in state 4. The result key is
        // "multiLine:<key>" on an opening line, "multiLine" on a line that stays open, and
        // "multiLineEnd" on a closing line.
        int state = inMultiline ? 4 : -1;
        boolean dotState = false;
        String key = "";
        String value = "";
        boolean escaped = false;
        // Counts unescaped quotes in a row that are not yet added to the value; three open or
        // close a multi-line value, fewer are written back as text.
        int quoteJustOutside = 0;
        // Set only when three quotes open a multi-line value on this line, which selects the
        // "multiLine:" marker.
        boolean skippedLine = false;
        int size = currentLine.length();
        for (int i = 0; i < size; i++) {
            int col = i;
            char currentChar = currentLine.charAt(i);
            // After the closing quote '#' starts a trailing comment and ends the scan; inside a
            // value it is ordinary text; anywhere else it is an error.
            if (currentChar == '#') {
                if (state != 5) {
                    if (state != 3 && state != 4) {
                        fail(line, col, "Commenting is only at line end or in a new line possible");
                        throw new KotlinNothingValueException();
                    }
                } else {
                    break;
                }
            }
            switch (state) {
                case -1:
                case 0:
                    // A dot must be followed by a valid non-dot character, so `a..b` and a key
                    // ending in a dot, such as `a. = "x"`, are rejected.
                    if (dotState) {
                        if (!isValidChar(currentChar) || currentChar == '.') {
                            fail(line, col, currentChar == '.' ? "Double dot not allowed" : "Invalid character, only [A-Z][a-z][0-9]'_' allowed");
                            throw new KotlinNothingValueException();
                        }
                    }
                    dotState = false;
                    // In the key a space moves to state 1 and '=' straight to state 2, so `a="x"`
                    // needs no spaces.
                    if (state != -1) {
                        if (currentChar != '=') {
                            if (!CharsKt.isWhitespace(currentChar)) {
                                if (currentChar == '.') {
                                    dotState = true;
                                }
                            } else {
                                state = 1;
                                break;
                            }
                        } else {
                            state = 2;
                            break;
                        }
                    } else if (!CharsKt.isWhitespace(currentChar)) {
                        if (!isValidChar(currentChar) || currentChar == '.') {
                            fail(line, col, "Invalid character, only [A-Z][a-z][0-9]'_' allowed");
                            throw new KotlinNothingValueException();
                        } else {
                            state = 0;
                        }
                    } else {
                        break;
                    }
                    // Both the first and later key characters, dots included, are added here;
                    // anything else, such as '-', is an error.
                    if (isValidChar(currentChar)) {
                        key = key + currentChar;
                        break;
                    } else {
                        fail(line, col, "Invalid character, only [A-Z][a-z][0-9]'_''.' allowed");
                        throw new KotlinNothingValueException();
                    }
                case 1:
                    if (!CharsKt.isWhitespace(currentChar)) {
                        if (currentChar == '=') {
                            state = 2;
                            break;
                        } else {
                            fail(line, col, "Illegal character, expected '=' or unwanted whitespace prior");
                            throw new KotlinNothingValueException();
                        }
                    } else {
                        break;
                    }
                case 2:
                case 3:
                case 4:
                    // After '=' only whitespace may come before the opening quote.
                    if (state == 2) {
                        if (!CharsKt.isWhitespace(currentChar)) {
                            if (currentChar == '\"') {
                                state = 3;
                                quoteJustOutside = 1;
                                break;
                            } else {
                                fail(line, col, "Invalid character, expected '\"'");
                                throw new KotlinNothingValueException();
                            }
                        } else {
                            break;
                        }
                    } else {
                        // A backslash is dropped and makes the next character literal, so `\"`
                        // gives a quote and `\n` gives the letter n.
                        if (currentChar == '\\') {
                            if (!escaped) {
                                escaped = true;
                                continue;
                            }
                        }
                        if (currentChar != '\"' || escaped) {
                            // Quotes that did not close a multi-line value are part of it.
                            if (state == 4) {
                                value = value + StringsKt.repeat("\"", quoteJustOutside);
                            }
                            // The pending quotes are used up here, so the count restarts.
                            quoteJustOutside = 0;
                            value = value + currentChar;
                            escaped = false;
                            break;
                        } else if (quoteJustOutside > 0) {
                            // The count starts at one from the opening quote, so `= """` reaches 3
                            // and opens a multi-line value; in state 4, three quotes in a row
                            // close it.
                            quoteJustOutside++;
                            if (quoteJustOutside > 2) {
                                if (state == 4) {
                                    state = 5;
                                } else {
                                    skippedLine = true;
                                    state = 4;
                                }
                                quoteJustOutside = 0;
                                continue;
                            } else {
                                // Two quotes right after '=' and no third one are an empty value.
                                if (state == 3 && quoteJustOutside == 2 && (i + 1 == size || currentLine.charAt(i + 1) != '\"')) {
                                    state = 5;
                                }
                                break;
                            }
                        } else if (state != 4) {
                            state = 5;
                            break;
                        } else {
                            quoteJustOutside++;
                            break;
                        }
                    }
                case 5:
                    // After the value only whitespace may follow; a '#' never gets here because it
                    // ends the loop first.
                    if (!CharsKt.isWhitespace(currentChar)) {
                        fail(line, col, "Didn't expect '" + currentChar + "' at line end. Start a comment with '#' or add the next translation to a new line");
                        throw new KotlinNothingValueException();
                    }
                    break;
            }
        }
        // States still expecting input are reported at the line end. State -1 cannot remain,
        // because parse passes only non-blank trimmed lines, whose first character leaves it.
        switch (state) {
            case 0:
                fail(line, currentLine.length(), "Expected translation value, e.g. '... = \"Hi\"'");
                throw new KotlinNothingValueException();
            case 1:
                fail(line, currentLine.length(), "Expected '='");
                throw new KotlinNothingValueException();
            case 2:
                fail(line, currentLine.length(), "Expected start of translation value with '\"'");
                throw new KotlinNothingValueException();
            case 3:
                fail(line, currentLine.length(), "Expected end of translation value with '\"'");
                throw new KotlinNothingValueException();
            case 4:
                // Quotes pending at the end of an open line are text, e.g. the continuation line
                // `x""` adds x plus two quotes.
                value = value + StringsKt.repeat("\"", quoteJustOutside);
                return skippedLine ? TuplesKt.to("multiLine:" + key, value) : TuplesKt.to("multiLine", value);
            case 5:
                // On a continuation line, the text before the closing triple quote is the last
                // piece of the value.
                return inMultiline ? TuplesKt.to("multiLineEnd", value) : TuplesKt.to(key, value);
            default:
                throw new RuntimeException("Line parsing ended with unknown state.");
        }
    }

    /**
     * Either returns true or throws; dots are allowed, so `[menu.main]` gives keys such as
     * menu.main.title.
     */
    private final boolean checkKey(int line, String tableName) {
        int size = tableName.length();
        for (int i = 0; i < size; i++) {
            int col = i;
            if (!isValidChar(tableName.charAt(i))) {
                fail(line, col, "Invalid character, only [A-Z][a-z][0-9]'_''.' allowed");
                throw new KotlinNothingValueException();
            }
        }
        return true;
    }

    private final boolean isValidChar(char c) {
        // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.';
    }

    private final Void fail(int line, int col, String msg) {
        throw new TranslationFormatException("[L" + (line + 1) + ":" + (col + 1) + "]: " + msg);
    }
}
