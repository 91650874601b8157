/*
 * Generates Java view-binding classes from Android layout XML files. main first records, for every
 * layout in every given res folder, the package that owns it in the shared owners map. It then
 * calls generate for each layout not marked as skipped, so an include in one folder can name a
 * layout from another folder given later. generate parses the layout, and collect walks its
 * elements depth-first to gather Field records. From those, generate writes a class with public
 * fields, a private constructor, getRoot, two inflate overloads and bind, under OUT_DIR/<package
 * path>/databinding.
 */
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
  * Makes view-binding classes from layouts, in the form of the Android plugin's view binding
  * (there is no Android Gradle plugin here). Run as
  * {@code java tools/BindingGenerator.java OUT_DIR RES_DIR=PACKAGE[:SKIPPED,LAYOUTS] ...}.
  */
public class BindingGenerator {
    /**
     * Matches android:id through getAttributeNS, which only works because generate makes the
     * parser namespace-aware.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    /** layout name -> package that owns it, over all res folders (for includes). */
    private static final Map<String, String> owners = new TreeMap<>();

    /**
     * args[0] is the output folder; each later argument is like
     * "res=com.example:item_row,dialog_x", naming a res folder, its R package and optional layout
     * names to skip.
     */
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        Map<File, String> layouts = new LinkedHashMap<>();
        Map<File, Boolean> skipped = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            // The split limits of 2 keep any later '=' or ':' inside the package part or the skip
            // list.
            String[] parts = args[i].split("=", 2);
            String[] pkgAndSkip = parts[1].split(":", 2);
            Set<String> skip = pkgAndSkip.length > 1 ? Set.of(pkgAndSkip[1].split(",")) : Set.of();
            File dir = new File(parts[0], "layout");
            File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
            // A res folder with no layout subfolder is passed over without error.
            if (files == null) continue;
            for (File f : files) {
                String name = f.getName().replace(".xml", "");
                // When two folders hold the same layout name, the later argument's package wins in
                // owners.
                owners.put(name, pkgAndSkip[0]);
                layouts.put(f, pkgAndSkip[0]);
                skipped.put(f, skip.contains(name));
            }
        }
        // Generation starts only after every folder is read, so owners is complete when includes
        // are resolved; LinkedHashMap keeps argument order.
        for (Map.Entry<File, String> e : layouts.entrySet()) {
            // Skipped layouts stay in owners, so includes of them still resolve, but no class is
            // written for them.
            if (skipped.get(e.getKey())) continue;
            generate(e.getKey(), e.getValue(), out);
        }
    }

    /**
     * Example: "item_user_row" gives "ItemUserRowBinding"; empty pieces from doubled or edge
     * underscores are dropped.
     */
    private static String className(String layout) {
        StringBuilder sb = new StringBuilder();
        for (String part : layout.split("_")) {
            if (part.isEmpty()) continue;
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb + "Binding";
    }

    /**
     * Example: "btn_send_now" gives "btnSendNow"; the first character keeps its case and a
     * trailing underscore adds nothing.
     */
    private static String fieldName(String id) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : id.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return sb.toString();
    }

    /**
     * A dotted tag such as a custom view is used as the type; a <view class="..."> element takes
     * its class attribute; other bare names map to android.view, android.webkit or android.widget.
     */
    private static String viewType(Element el) {
        String tag = el.getTagName();
        if (tag.equals("view")) tag = el.getAttribute("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Example: "@+id/title" gives "title"; an absent attribute reads as empty and yields null.
     */
    private static String idOf(Element el) {
        String id = el.getAttributeNS(ANDROID, "id");
        if (id.isEmpty()) return null;
        return id.substring(id.indexOf('/') + 1);
    }

    /** A field: its name, Java type, the R id, and whether it is an included layout's binding. */
    private record Field(String name, String type, String id, boolean include, boolean root) {}

    /**
     * Fields come out in document order; seen makes the first element with a given id win over
     * later duplicates.
     */
    private static void collect(Element el, boolean isRoot, List<Field> fields, Set<String> seen) {
        String tag = el.getTagName();
        String id = idOf(el);
        if (tag.equals("include")) {
            // An include gets a field only when it has an id; its type is the binding class in the
            // package that owns the included layout, and its children are not walked.
            if (id != null && seen.add(id)) {
                String layout = el.getAttribute("layout");
                layout = layout.substring(layout.indexOf('/') + 1);
                String pkg = owners.get(layout);
                fields.add(new Field(fieldName(id), pkg + ".databinding." + className(layout), id, true, false));
            }
            return;
        }
        // && binds tighter than ||, so fragment and requestFocus are always skipped with their
        // subtrees, while merge is skipped only below the root.
        if (tag.equals("fragment") || tag.equals("requestFocus") || tag.equals("merge") && !isRoot) {
            return;
        }
        if (id != null && seen.add(id)) {
            fields.add(new Field(fieldName(id), viewType(el), id, false, isRoot));
        }
        for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child) collect(child, false, fields, seen);
        }
    }

    private static void generate(File file, String pkg, File out) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(file).getDocumentElement();
        String layout = file.getName().replace(".xml", "");
        String cls = className(layout);
        String rootType = viewType(root);
        List<Field> fields = new ArrayList<>();
        // A fresh set per layout keeps ids unique within one binding class only.
        collect(root, true, fields, new java.util.HashSet<>());

        StringBuilder s = new StringBuilder();
        s.append("// Made by tools/BindingGenerator.java from layout/").append(layout).append(".xml.\n");
        s.append("package ").append(pkg).append(".databinding;\n\n");
        s.append("import android.view.LayoutInflater;\nimport android.view.View;\n");
        s.append("import android.view.ViewGroup;\nimport androidx.viewbinding.ViewBinding;\n");
        s.append("import androidx.viewbinding.ViewBindings;\nimport ").append(pkg).append(".R;\n\n");
        s.append("public final class ").append(cls).append(" implements ViewBinding {\n");
        s.append("  private final ").append(rootType).append(" rootView;\n\n");
        for (Field fl : fields) {
            s.append("  public final ").append(fl.type).append(' ').append(fl.name).append(";\n\n");
        }
        s.append("  private ").append(cls).append("(").append(rootType).append(" rootView");
        for (Field fl : fields) s.append(", ").append(fl.type).append(' ').append(fl.name);
        s.append(") {\n    this.rootView = rootView;\n");
        for (Field fl : fields) s.append("    this.").append(fl.name).append(" = ").append(fl.name).append(";\n");
        s.append("  }\n\n  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        s.append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n");
        s.append("    return inflate(inflater, null, false);\n  }\n\n");
        s.append("  public static ").append(cls)
                .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
        // The layout is inflated unattached, then added by hand when attachToParent is true,
        // before bind runs on it.
        s.append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n");
        s.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n");
        s.append("  public static ").append(cls).append(" bind(View rootView) {\n");
        // Constructor arguments start with the root cast to its layout type, then follow the field
        // order used in the constructor signature.
        StringBuilder args = new StringBuilder("(" + rootType + ") rootView");
        for (Field fl : fields) {
            // The root element's own id field is the root view cast, with no lookup.
            if (fl.root) {
                s.append("    ").append(fl.type).append(' ').append(fl.name).append(" = (").append(fl.type)
                        .append(") rootView;\n");
            } else {
                String v = fl.name + "View";
                s.append("    View ").append(v).append(" = ViewBindings.findChildViewById(rootView, R.id.")
                        .append(fl.id).append(");\n");
                // Generated bind throws NullPointerException naming the id when the view is
                // absent.
                s.append("    if (").append(v).append(" == null) {\n      throw new NullPointerException(\"Missing required view with ID: ")
                        .append(fl.id).append("\");\n    }\n");
                s.append("    ").append(fl.type).append(' ').append(fl.name).append(" = ");
                if (fl.include) {
                    // An included layout's field is built by calling its own binding's bind on the
                    // found view.
                    s.append(fl.type).append(".bind(").append(v).append(");\n");
                } else {
                    s.append("(").append(fl.type).append(") ").append(v).append(";\n");
                }
            }
            args.append(", ").append(fl.name);
        }
        s.append("    return new ").append(cls).append("(").append(args).append(");\n  }\n}\n");

        File dir = new File(out, pkg.replace('.', '/') + "/databinding");
        // The result of mkdirs is not checked; writeString replaces any existing file of that
        // name.
        dir.mkdirs();
        Files.writeString(new File(dir, cls + ".java").toPath(), s.toString(), StandardCharsets.UTF_8);
    }
}
