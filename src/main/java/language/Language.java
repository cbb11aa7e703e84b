/*
 * Describes one language, with its code, display name, head id and a translation map, and carries
 * its own kotlinx.serialization serializer. Decoding gathers the elements into locals and sets one
 * bit for each element it sees. It then hands that bitmask to the marker constructor, which fails
 * unless the first three elements were present and falls back to a new empty map when translations
 * were absent. Encoding writes the three required elements in index order and writes the map only
 * when needed. Equality and hashing cover all four fields.
 */
package language;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

/**
 * A single language
 */
public final class Language {
    /**
     * The companion only has constructors and no other members.
     */
    public static final LanguageCompanion Companion = new LanguageCompanion(null);

    private final String languageCode;

    private final String displayName;

    private final int headId;

    /**
     * When decoding omits this element it is a new empty LinkedHashMap, and otherwise it is the
     * map the decoder produced.
     */
    private final Map<String, String> loadedTranslations;

    /**
     * There is one slot per descriptor element, and only elements that need a non-primitive
     * serializer get an entry.
     */
    private static final KSerializer<Object>[] $childSerializers;

    static {
        KSerializer[] serializers = new KSerializer[4];
        serializers[0] = null;
        serializers[1] = null;
        serializers[2] = null;
        // Slot 3 serializes the translations as a string-to-string map, and slots 0 to 2 stay null
        // because childSerializers uses the string and int serializers for them directly.
        serializers[3] = new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE);
        $childSerializers = serializers;
    }

    /**
     * In seen, bit 1 means languageCode, bit 2 displayName, bit 4 headId and bit 8
     * loadedTranslations.
     */
    public Language(int seen, String languageCode, String displayName, int headId, Map loadedTranslations, SerializationConstructorMarker serializationConstructorMarker) {
        // Mask 7 covers the three required elements, so for example seen = 5 (code and headId
        // only) gives 5 != 7, and the call reports the missing element from the descriptor.
        if (7 != (7 & seen)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, Language.LanguageSerializer.INSTANCE.getDescriptor());
        }
        this.languageCode = languageCode;
        this.displayName = displayName;
        this.headId = headId;
        // Bit 8 unset means the optional map was not in the input, so an empty map takes its
        // place.
        if ((seen & 8) == 0) {
            this.loadedTranslations = new LinkedHashMap();
        } else {
            this.loadedTranslations = loadedTranslations;
        }
    }

    public final String getLanguageCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return "Language(languageCode=" + languageCode + ", displayName=" + displayName + ", headId=" + headId + ", loadedTranslations=" + loadedTranslations + ")";
    }

    @Override
    public int hashCode() {
        // Each field is folded in with factor 31 in declaration order, using the same fields that
        // equals compares.
        return ((languageCode.hashCode() * 31 + displayName.hashCode()) * 31 + Integer.hashCode(headId)) * 31 + loadedTranslations.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The pattern test also returns false for null.
        if (!(o instanceof Language other)) {
            return false;
        }
        if (!Intrinsics.areEqual(languageCode, other.languageCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(displayName, other.displayName)) {
            return false;
        }
        if (headId != other.headId) {
            return false;
        }
        if (!Intrinsics.areEqual(loadedTranslations, other.loadedTranslations)) {
            return false;
        }
        return true;
    }

    /**
     * This returns the shared static array itself, not a copy, so writing into it would affect
     * every later encode and decode.
     */
    public static final KSerializer[] getChildSerializers() {
        return $childSerializers;
    }

    /**
     * Only the INSTANCE singleton exists, because the constructor is private.
     */
    public static final class LanguageSerializer implements GeneratedSerializer {
        public static final LanguageSerializer INSTANCE = new LanguageSerializer();
        private static final PluginGeneratedSerialDescriptor descriptor;

        static {
            LanguageSerializer serializer = INSTANCE;
            // The descriptor declares four elements, and the order of the addElement calls fixes
            // their indices 0 to 3, which decode and encode depend on.
            PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("world.kitpvp.core.api.translation.Language", serializer, 4);
            generatedDescriptor.addElement("languageCode", false);
            generatedDescriptor.addElement("displayName", false);
            generatedDescriptor.addElement("headId", false);
            // The true flag marks the map as optional, which matches the bit 8 fallback in the
            // constructor.
            generatedDescriptor.addElement("loadedTranslations", true);
            descriptor = generatedDescriptor;
        }

        private LanguageSerializer() {
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            KSerializer[] serializers = Language.getChildSerializers();
            // Element serializers are listed in descriptor index order: string, string, int, then
            // the shared map serializer.
            KSerializer[] elementSerializers = new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE, serializers[3]};
            return elementSerializers;
        }

        @Override
        public Language deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "");
            SerialDescriptor desc = this.getDescriptor();
            boolean loop = true;
            int bits = 0;
            String languageCode = null;
            String displayName = null;
            int headId = 0;
            Map loadedTranslations = null;

            int index;
            CompositeDecoder composite = decoder.beginStructure(desc);
            KSerializer[] serializers = Language.getChildSerializers();
            // When the format promises every element in index order, all four are read directly
            // and all four bits get set.
            if (composite.decodeSequentially()) {
                languageCode = composite.decodeStringElement(desc, 0);
                bits |= 1;
                displayName = composite.decodeStringElement(desc, 1);
                bits |= 2;
                headId = composite.decodeIntElement(desc, 2);
                bits |= 4;
                // The current value is passed as the previous value, which is null on this path.
                loadedTranslations = (Map)composite.decodeSerializableElement(desc, 3, serializers[3], loadedTranslations);
                bits |= 8;
            } else {
                // Otherwise the decoder reports indices until DECODE_DONE, so elements may arrive
                // in any order or be left out. A repeated index overwrites the earlier value.
                while(loop) {
                    index = composite.decodeElementIndex(desc);
                    switch(index) {
                        case CompositeDecoder.DECODE_DONE:
                            loop = false;
                            break;
                        case 0:
                            languageCode = composite.decodeStringElement(desc, 0);
                            bits |= 1;
                            break;
                        case 1:
                            displayName = composite.decodeStringElement(desc, 1);
                            bits |= 2;
                            break;
                        case 2:
                            headId = composite.decodeIntElement(desc, 2);
                            bits |= 4;
                            break;
                        case 3:
                            loadedTranslations = (Map)composite.decodeSerializableElement(desc, 3, serializers[3], loadedTranslations);
                            bits |= 8;
                            break;
                        default:
                            // Any index outside 0 to 3 aborts decoding.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            composite.endStructure(desc);
            // Checking for missing elements happens inside the constructor, based on the
            // accumulated bits.
            return new Language(bits, languageCode, displayName, headId, loadedTranslations, null);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            Intrinsics.checkNotNullParameter(encoder, "");
            Intrinsics.checkNotNullParameter(value, "");
            // The cast fails with ClassCastException if anything other than a Language is passed.
            Language language = (Language)value;
            SerialDescriptor desc = this.getDescriptor();
            CompositeEncoder composite = encoder.beginStructure(desc);
            KSerializer[] serializers = Language.getChildSerializers();
            composite.encodeStringElement(desc, 0, language.languageCode);
            composite.encodeStringElement(desc, 1, language.displayName);
            composite.encodeIntElement(desc, 2, language.headId);
            // The optional translations are left out while they equal the default empty map.
            if (composite.shouldEncodeElementDefault(desc, 3) || !language.loadedTranslations.isEmpty()) {
                composite.encodeSerializableElement(desc, 3, serializers[3], language.loadedTranslations);
            }
            // The structure must be closed after the last element has been written.
            composite.endStructure(desc);
        }
    }

    public static final class LanguageCompanion {
        private LanguageCompanion() {
        }

        public LanguageCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
