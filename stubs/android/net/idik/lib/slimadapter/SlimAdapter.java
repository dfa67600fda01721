/* Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served): a RecyclerView adapter whose
   rows are chosen by the data item's class, each class registered with a layout and an injector. */
package net.idik.lib.slimadapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.Holder> {

    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector<Object>> injectors = new ArrayList<>();
    private List<?> data = Collections.emptyList();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        itemClasses.add(itemClassOf(injector.getClass()));
        layouts.add(layoutRes);
        injectors.add((SlimInjector<Object>) injector);
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    /** Keeps the given list (later changes to it show after notifyDataSetChanged). */
    public SlimAdapter updateData(List<?> newData) {
        data = newData != null ? newData : Collections.emptyList();
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        Class<?> cls = item == null ? null : item.getClass();
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i) == cls) {
                return i;
            }
        }
        for (int i = 0; i < itemClasses.size(); i++) {
            if (itemClasses.get(i).isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("No SlimInjector registered for " + cls);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        injectors.get(holder.getItemViewType()).onInject(data.get(position), holder.injector);
    }

    /** The T of SlimInjector<T> as declared by the injector's class (or a superclass). */
    private static Class<?> itemClassOf(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> types = new ArrayList<>();
            Collections.addAll(types, c.getGenericInterfaces());
            types.add(c.getGenericSuperclass());
            for (Type t : types) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) t;
                    if (p.getRawType() instanceof Class
                            && SlimInjector.class.isAssignableFrom((Class<?>) p.getRawType())) {
                        Type arg = p.getActualTypeArguments()[0];
                        if (arg instanceof Class) {
                            return (Class<?>) arg;
                        }
                        if (arg instanceof ParameterizedType) {
                            return (Class<?>) ((ParameterizedType) arg).getRawType();
                        }
                    }
                }
            }
        }
        return Object.class;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ViewInjector injector;

        Holder(View itemView) {
            super(itemView);
            injector = new ViewInjector(itemView);
        }
    }

    private static class ViewInjector implements IViewInjector {
        private final View root;
        private final SparseArray<View> views = new SparseArray<>();

        ViewInjector(View root) {
            this.root = root;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View v = views.get(id);
            if (v == null) {
                v = root.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }

        @Override
        public IViewInjector text(int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return this;
        }

        @Override
        public IViewInjector image(int id, int drawableRes) {
            ((ImageView) findViewById(id)).setImageResource(drawableRes);
            return this;
        }

        @Override
        public IViewInjector visible(int id) {
            findViewById(id).setVisibility(View.VISIBLE);
            return this;
        }

        @Override
        public IViewInjector gone(int id) {
            findViewById(id).setVisibility(View.GONE);
            return this;
        }

        @Override
        public IViewInjector clicked(int id, View.OnClickListener listener) {
            findViewById(id).setOnClickListener(listener);
            return this;
        }
    }
}
