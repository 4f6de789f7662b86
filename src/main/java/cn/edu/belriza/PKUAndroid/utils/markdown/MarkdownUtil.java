/*
 * Builds one shared Markwon renderer with table, HTML, image, Glide, linkify, movement and
 * soft-break plugins. An extra plugin replaces the span used for headings. getInstance creates the
 * singleton lazily, and getMarkwon hands out that configured renderer. Headings are drawn by
 * CustomHeadingSpan, which scales the paint's current text size by level and switches levels 1 to
 * 3 to bold sans-serif.
 */
package cn.edu.belriza.PKUAndroid.utils.markdown;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.SpanFactory;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import org.commonmark.node.Heading;

public class MarkdownUtil {

    private final Markwon markwon;
    /**
     * volatile makes the double-checked locking in getInstance work: other threads never see a
     * reference to a half-built instance.
     */
    private static volatile MarkdownUtil instance = null;

    /**
     * Only the application context reaches Markwon and its plugins, so a passed Activity is not
     * held by the singleton.
     */
    private MarkdownUtil(Context context) {
        // 初始化 Markwon 并添加插件
        markwon = Markwon.builder(context.getApplicationContext())
                .usePlugin(TablePlugin.create(context.getApplicationContext())) // 表格支持
                .usePlugin(HtmlPlugin.create()) // HTML 支持
                .usePlugin(ImagesPlugin.create()) // 图像支持
                .usePlugin(CorePlugin.create())
                .usePlugin(GlideImagesPlugin.create(context.getApplicationContext()))
                .usePlugin(LinkifyPlugin.create(true))
                .usePlugin(MovementMethodPlugin.create())
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        super.configureSpansFactory(builder);
                        // 自定义 Heading仅仅负责改变字号style，样式自己定义吧
                        builder.setFactory(Heading.class, new SpanFactory() {

                            @Override
                            public Object getSpans(@NonNull MarkwonConfiguration configuration, @NonNull RenderProps props) {
                                Integer level = CoreProps.HEADING_LEVEL.get(props); // 获取标题等级
                                if (level == null) level = 1; // 默认等级为 1

                                // 根据等级设置字体大小
                                return new CustomHeadingSpan(level);
                            }
                        });
                    }
                }) // 自定义插件
                .build();
    }

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context is passed.
     */
    public static MarkdownUtil getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a renderer.
            synchronized (MarkdownUtil.class) {
                if (instance == null) {
                    instance = new MarkdownUtil(context);
                }
            }
        }
        return instance;
    }


    public Markwon getMarkwon() {
        return markwon;
    }

    // 自定义标题样式
    static class CustomHeadingSpan extends MetricAffectingSpan {

        private final int level; // 存储标题等级

        CustomHeadingSpan(int level) {
            this.level = level;
        }

        @Override
        public void updateMeasureState(@NonNull TextPaint ds) {
            // Measuring and drawing both apply the same change, so the laid-out width matches the
            // drawn text.
            updateTextSize(ds); // 在测量文本样式时设置样式
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            updateTextSize(ds); // 在绘制文本时设置样式
        }

        private void updateTextSize(@NonNull TextPaint ds) {
            // Sizes scale from whatever the paint already holds. For example, 16px text at level 2
            // becomes 17.6px.
            float baseSize = ds.getTextSize(); // 获取基线大小

            // 根据标题等级设置样式
            switch (level) {
                case 1:
                    ds.setTextSize(baseSize * 1.2f);
                    ds.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    break;
                case 2:
                    ds.setTextSize(baseSize * 1.1f);
                    ds.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    break;
                case 3:
                    // Level 3 keeps the base size and changes only the typeface. Levels 4 and
                    // above leave the typeface as it was.
                    ds.setTextSize(baseSize * 1.0f);
                    ds.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    break;
                case 4:
                    ds.setTextSize(baseSize * 1.0f);
                    break;
                case 5:
                    ds.setTextSize(baseSize * 0.9f);
                    break;
                // Covers level 6 and any other unmatched value. For example, level 6 on 20px text
                // gives 16px.
                default: // 处理默认值
                    ds.setTextSize(baseSize * 0.8f);
                    break;
            }
        }
    }
}
