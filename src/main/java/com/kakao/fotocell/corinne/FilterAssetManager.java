package com.kakao.fotocell.corinne;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.kakao.fotocell.corinne.c.BitmapLoader;

import java.io.File;
import java.util.HashMap;

/**
 * Manages primary filter assets including shaders and textures.
 */
public class FilterAssetManager {

  /**
   * Set only by init; getInstance throws until then.
   */
  private static FilterAssetManager instance;
  private final Context context;

  public static FilterAssetManager getInstance() {
    if (instance == null) {
      // Thrown when init has not been called yet.
      throw new IllegalStateException();
    }

    return instance;
  }

  public static void init(Context context, String assetPath) {
    // Later calls are ignored, including a different context or base path.
    if (instance == null) {
      instance = new FilterAssetManager(context);
      instance.setBasePath(assetPath);
    }
  }

  FilterAssetManager(Context context) {
    this.context = context;
    this.shaderNames = new HashMap<>();
    this.shaderResources = new HashMap<>();
    this.imageResources = new HashMap<>();

    this.basePath = "";

    // Registration resolves resource names through the context, so it must be set before these
    // calls.
    registerShaders();
    registerLookups();
  }

  enum Type {
    /** The resource is loacted in file system. */
    FILE,
    /** The resource is located in assets. */
    ASSET,
    /** The resource id is stored in Resource table. */
    RAW_RES,
    /** Text values. Source is the resource itself. */
    TEXT
  }

  /**
   * Appended to a shader name to form its vertex key, as "basic" becomes "basic_vs".
   */
  private final String vertexSuffix = "_vs";
  private final String fragmentSuffix = "_fs";
  private String basePath = "";
  private final HashMap<String, String[]> shaderNames;
  private final HashMap<String, Pair<Type, String>> shaderResources;
  private final HashMap<String, Pair<Type, String>> imageResources;

  /**
   * All shaders share the basic vertex shader and differ only in the fragment shader.
   */
  private void registerShaders() {
    registerShader("alphablend", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_alphablend_fs);
    registerShader("basic", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_basic_fs);
    registerShader("cartoon2", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_cartoon2_fs);
    registerShader("curve", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_curve_fs);
    registerShader("grid", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_grid_fs);
    registerShader("loko", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_loko_fs);
    registerShader("lookup", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_lookup_fs);
    registerShader("OES", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_oes_fs);
    registerShader("oldTime", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_oldtime_fs);
    registerShader("overlay", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_overlay_fs);
    registerShader("rgb3d", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_rgb3d_fs);
    registerShader("sketch", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_sketch_fs);
    registerShader("unsharp", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_unsharp_fs);
    registerShader("vignette_colorburn", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_vignette_colorburn_fs);
    registerShader("vignette", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_vignette_fs);
    registerShader("vignette_multiply", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_vignette_multiply_fs);
    registerShader("vignette_overlay", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_vignette_overlay_fs);
    registerShader("vignette_softlight", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_vignette_softlight_fs);
    registerShader("brightness", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_brightness_fs);
    registerShader("contrast", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_contrast_fs);
    registerShader("simplelookup", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_simplelookup_fs);
    registerShader("lightenblend", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_lightenblend_fs);
    registerShader("screenblend", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_screenblend_fs);
    registerShader("saturation", FilterResourceIds.cor_basic_vs, FilterResourceIds.cor_saturation_fs);


  }

  private void registerLookups() {
    registerImage("res_sketch_curve_lookup", FilterResourceIds.cor_sketch_curves);
    // Uses its own key, so the sketch curves resource stays reachable by the key of the
    // previous line.
    registerImage("res_contrast_lookup", FilterResourceIds.cor_contrast_lookup);
    registerImage("res_loko_lookup", FilterResourceIds.cor_loko_lookup);
    registerImage("res_oldtime_random256", FilterResourceIds.cor_oldtime_random256);
  }

  /**
   * Register a shader.
   *
   * @param name The name of the shader.
   * @param vertId The resource id of vertex shader of the name.
   * @param fragId The resource id of fragment shader of the name.
   */
  public void registerShader(final String name, int vertId, int fragId) {
    // Index 0 is the vertex key and index 1 the fragment key; getShaderSources relies on that
    // order.
    final String[] key = new String[] {
        name + vertexSuffix,
        name + fragmentSuffix
    };

    // Stores the full resource name, not the id, so getResourceId can look the id up again later.
    final String vertex = context.getResources().getResourceName(vertId);
    final String fragment = context.getResources().getResourceName(fragId);

    shaderResources.put(key[0], new Pair<Type, String>(Type.RAW_RES, vertex));
    shaderResources.put(key[1], new Pair<Type, String>(Type.RAW_RES, fragment));
    // Registering a name again replaces both of its keys.
    shaderNames.put(name, key);
  }

  /**
   * Get shader sources.
   *
   * @param name The name of shader the source code of which is to get.
   * @return Shader source code. Index 0 for vertex shader, index 1 for fragment shader.
   */
  public String[] getShaderSources(final String name) {
    final String[] shaderIds = shaderNames.get(name);
    if (shaderIds == null) {
      // Unknown names give null instead of throwing.
      return null;
    }

    final Pair<Type, String> vert = shaderResources.get(shaderIds[0]);
    final Pair<Type, String> frag = shaderResources.get(shaderIds[1]);

    return new String[] {
        resolve(vert.first, vert.second),
        resolve(frag.first, frag.second)
    };
  }

  /**
   * Register an image resource.
   *
   * @param key The name of the image.
   * @param rawResId The resource id of the image.
   */
  public void registerImage(final String key, int rawResId) {
    imageResources.put(key, new Pair<Type, String>(Type.RAW_RES, context.getResources().getResourceName(rawResId)));
  }

  /**
   * Load Bitmap image.
   *
   * @param key The name of image.
   * @return The loaded bitmap or null if there's no such record.
   */
  public Bitmap loadImage(final String key) {
    Pair<Type, String> p = imageResources.get(key);
    if (p == null) {
      return null;
    }

    // TEXT entries are not handled as images and end up returning null.
    switch (p.first) {
      case ASSET:
        return BitmapLoader.loadFromAssets(context, p.second);
      case RAW_RES:
        return BitmapLoader.loadFromResource(context, getResourceId(p.second));
      case FILE:
        return BitmapLoader.loadFromFile(context, p.second);
    }

    return null;
  }

  public void setBasePath(String base) {
    if (TextUtils.isEmpty(base)) {
      base = "";
    } else {
      // Adds a trailing separator so names can be appended directly, as "filters" becomes
      // "filters/".
      if (!File.separator.equals(base.substring(base.length() - 1))) {
        base += File.separator;
      }
    }

    basePath = base;
  }

  public Bitmap loadAsset(String name) {
    // With an empty base path the name is looked up at the assets root.
    return BitmapLoader.loadFromAssets(context, basePath + name);
  }

  private String resolve(Type type, String value) {
    switch (type) {
      case TEXT:
        return value;
      case RAW_RES:
        return BitmapLoader.readRawText(context, getResourceId(value));
      // FILE and ASSET values are returned as they are, not read.
      default:
        return value;
    }
  }

  private int getResourceId(final String resName) {
    // Resource names have the form "package:type/entry"
    final String[] idInfo = resName.split("[\\:\\/]");
    return context.getResources().getIdentifier(idInfo[2], idInfo[1], idInfo[0]);
  }
}
