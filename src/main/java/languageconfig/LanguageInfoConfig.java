/*
 * Loads the languages file into a prefix plus a map of Language objects keyed by language code.
 * Companion.load first ensures the file exists, copying a bundled classpath resource when it does
 * not. It then decodes the TOML text into the private InnerLanguageConfig shape, a prefix and a
 * list of languages, using that type's serializer. Finally it re-indexes the list into an
 * insertion-ordered map. Equality and hashing use both the prefix and the map.
 */
package languageconfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.StringFormat;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import language.Language;

import toml.TomlCompanion;

/**
 * Abstraction of the languages.toml file used to define languages and translation files.
 */
public final class LanguageInfoConfig {

    /**
     * The load entry point sits on this static companion.
     */
    public static final Companion Companion = new Companion(null);
    
    private final String prefix;
    /**
     * Keys are Language.getLanguageCode() values, filled in by Companion.load.
     */
    private final Map<String, Language> languages;
    private static final KSerializer<Object>[] $childSerializers;

    static {
        KSerializer[] serializers = new KSerializer[2];
        serializers[0] = null;
        // Slot 1 holds a serializer for a string-keyed map of Language values, and slot 0 stays
        // null.
        serializers[1] = new LinkedHashMapSerializer(StringSerializer.INSTANCE, Language.LanguageSerializer.INSTANCE);
        $childSerializers = serializers;
    }
    
    /**
     * Both arguments must be non-null, and the map is stored as given without copying.
     */
    public LanguageInfoConfig(String prefix, Map<String, Language> languages) {
        Intrinsics.checkNotNullParameter(prefix, "");
        Intrinsics.checkNotNullParameter(languages, "");
        
        this.prefix = prefix;
        this.languages = languages;
    }
    
    /**
     * The stored map is returned directly, so changes made through it are visible to every holder
     * of this config.
     */
    public final Map<String, Language> getLanguages() {
        return this.languages;
    }

    @Override
    public String toString() {
        return "LanguageInfoConfig(prefix=" + prefix + ", languages=" + languages + ")";
    }

    @Override
    public int hashCode() {
        // The prefix hash is combined with the map hash using factor 31, in the same fields equals
        // compares.
        return prefix.hashCode() * 31 + languages.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LanguageInfoConfig other)) {
            return false;
        }
        if (!Intrinsics.areEqual(prefix, other.prefix)) {
            return false;
        }
        if (!Intrinsics.areEqual(languages, other.languages)) {
            return false;
        }
        return true;
    }
    
    /**
     * Mirrors the file layout: a required prefix and a required list of languages, which load
     * converts into the outer map form.
     */
    private static final class InnerLanguageConfig {

        public static final InnerLanguageConfigCompanion Companion = new InnerLanguageConfigCompanion(null);
        
        private final String prefix;
        
        private final List<Language> languages;

        private static final KSerializer<Object>[] $childSerializers;

        static {
            KSerializer[] serializers = new KSerializer[2];
            serializers[0] = null;
            // Slot 1 decodes the languages as a list, each element going through Language's
            // serializer.
            serializers[1] = new ArrayListSerializer(Language.LanguageSerializer.INSTANCE);
            $childSerializers = serializers;
        }

        /**
         * Mask 3 requires both bit 1 (prefix) and bit 2 (languages), and the missing-field
         * exception fires if either is absent.
         */
        public InnerLanguageConfig(int seen, String prefix, List languages, SerializationConstructorMarker serializationConstructorMarker) {
            if (3 != (3 & seen)) {
                PluginExceptionsKt.throwMissingFieldException(seen, 3, InnerLanguageConfigSerializer.INSTANCE.getDescriptor());
            }
            this.prefix = prefix;
            this.languages = languages;
        }

        public final String getPrefix() {
            return prefix;
        }

        public final List<Language> getLanguages() {
            return languages;
        }

        @Override
        public String toString() {
            return "InnerLanguageConfig(prefix=" + prefix + ", languages=" + languages + ")";
        }

        @Override
        public int hashCode() {
            return prefix.hashCode() * 31 + languages.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof InnerLanguageConfig other)) {
                return false;
            }
            if (!Intrinsics.areEqual(prefix, other.prefix)) {
                return false;
            }
            if (!Intrinsics.areEqual(languages, other.languages)) {
                return false;
            }
            return true;
        }

        /**
         * This returns the shared static array itself, not a copy.
         */
        public static final KSerializer[] getChildSerializers() {
            return $childSerializers;
        }

        /**
         * INSTANCE is assigned in the static block at the end of this class, before the descriptor
         * that refers to it is built.
         */
        public static final class InnerLanguageConfigSerializer implements GeneratedSerializer {
            
            public static final InnerLanguageConfigSerializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            private InnerLanguageConfigSerializer() {
            }

            @Override
            public KSerializer<?>[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer<?>[] childSerializers() {
                KSerializer[] serializers = InnerLanguageConfig.getChildSerializers();
                // Slot 0 uses the plain string serializer and slot 1 uses the shared list
                // serializer.
                KSerializer[] elementSerializers = new KSerializer[]{StringSerializer.INSTANCE, serializers[1]};
                return elementSerializers;
            }

            @Override
            public InnerLanguageConfig deserialize(Decoder decoder) {
                Intrinsics.checkNotNullParameter(decoder, "");
                SerialDescriptor desc = this.getDescriptor();
                boolean loop = true;
                int bits = 0;
                String prefix = null;
                List languages = null;

                int index;
                CompositeDecoder composite = decoder.beginStructure(desc);
                KSerializer[] serializers = InnerLanguageConfig.getChildSerializers();
                // In sequential mode both elements are read in index order and both bits are set.
                if (composite.decodeSequentially()) {
                    prefix = composite.decodeStringElement(desc, 0);
                    bits |= 1;
                    languages = (List)composite.decodeSerializableElement(desc, 1, serializers[1], languages);
                    bits |= 2;
                } else {
                    // Otherwise indices are read until DECODE_DONE, and a repeated index
                    // overwrites the earlier value.
                    while(loop) {
                        index = composite.decodeElementIndex(desc);
                        switch(index) {
                            case CompositeDecoder.DECODE_DONE:
                                loop = false;
                                break;
                            case 0:
                                prefix = composite.decodeStringElement(desc, 0);
                                bits |= 1;
                                break;
                            case 1:
                                languages = (List)composite.decodeSerializableElement(desc, 1, serializers[1], languages);
                                bits |= 2;
                                break;
                            default:
                                // Any index other than 0 or 1 aborts decoding.
                                throw new UnknownFieldException(index);
                        }
                    }
                }

                composite.endStructure(desc);
                // The constructor validates the bits, so a file without prefix or languages fails
                // at this point.
                return new InnerLanguageConfig(bits, prefix, languages, null);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                Intrinsics.checkNotNullParameter(encoder, "");
                Intrinsics.checkNotNullParameter(value, "");
                InnerLanguageConfig config = (InnerLanguageConfig)value;
                SerialDescriptor desc = this.getDescriptor();
                CompositeEncoder composite = encoder.beginStructure(desc);
                KSerializer[] serializers = InnerLanguageConfig.getChildSerializers();
                composite.encodeStringElement(desc, 0, config.prefix);
                // Both elements are always written, since neither is optional.
                composite.encodeSerializableElement(desc, 1, serializers[1], config.languages);
                composite.endStructure(desc);
            }

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                InnerLanguageConfigSerializer serializer = new InnerLanguageConfigSerializer();
                INSTANCE = serializer;
                // The descriptor declares two required elements, with prefix at index 0 and
                // languages at index 1.
                PluginGeneratedSerialDescriptor generatedDescriptor = new PluginGeneratedSerialDescriptor("world.kitpvp.core.api.translation.config.LanguageInfoConfig.InnerLanguageConfig", serializer, 2);
                generatedDescriptor.addElement("prefix", false);
                generatedDescriptor.addElement("languages", false);
                descriptor = generatedDescriptor;
            }
        }

        public static final class InnerLanguageConfigCompanion {
            private InnerLanguageConfigCompanion() {
            }

            /**
             * Companion.load passes this serializer to the format's decodeFromString.
             */
            public final KSerializer<InnerLanguageConfig> serializer() {
                return (KSerializer)InnerLanguageConfig.InnerLanguageConfigSerializer.INSTANCE;
            }

            public InnerLanguageConfigCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the file from the bundled resource if needed, then parses it. Any decoding or
         * I/O failure propagates to the caller.
         */
        public final LanguageInfoConfig load(File file) throws IOException, IllegalAccessException, InvocationTargetException {
            Intrinsics.checkNotNullParameter(file, "");
            // Any path that is not a regular file goes down the copy route. If the path exists but
            // is a directory, Files.copy without a replace option throws because the target
            // already exists.
            if (!file.isFile()) {
                // getAbsoluteFile ensures a parent exists even for a bare relative name, and the
                // mkdirs result is ignored when the directories already exist.
                file.getAbsoluteFile().getParentFile().mkdirs();

                // The leading slash resolves the name from the classpath root instead of from this
                // class's package.
                InputStream resource = LanguageInfoConfig.class.getResourceAsStream("/languages.toml");
                if (resource == null) {
                    String message = "Tried creating config but the default resource (languages.toml) could not be found.";
                    throw new NullPointerException(message);
                }

                // The finally block closes the stream whether or not the copy succeeds.
                try {
                    Files.copy(resource, file.toPath());
                } finally {
                    resource.close();
                }
            }

            // TomlCompanion.INSTANCE is used as the StringFormat that turns the text into
            // InnerLanguageConfig.
            StringFormat toml = TomlCompanion.INSTANCE;
            // The whole file is read as UTF-8 into one string before decoding.
            String content = FilesKt.readText(file, Charsets.UTF_8);
            InnerLanguageConfig config = toml.decodeFromString(InnerLanguageConfig.Companion.serializer(), content);
            
            String prefix = config.getPrefix();
            Iterable languageList = config.getLanguages();

            // The map is presized for the list's length (10 if it is not a Collection), with a
            // floor of 16, so a small list such as four languages ends up at capacity 16.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(languageList, 10)), 16);
            Map map = new LinkedHashMap(capacity);
            Iterator iterator = languageList.iterator();

            while(iterator.hasNext()) {
                Language language = (Language)iterator.next();
                // If two languages share a code, the later one replaces the earlier value but
                // keeps the first entry's position in iteration order.
                map.put(language.getLanguageCode(), language);
            }

            // The returned map is the freshly built LinkedHashMap.
            return new LanguageInfoConfig(prefix, map);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
