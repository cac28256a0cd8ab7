/*
 * Robolectric tests that drive the app end to end against a Backend on port 8089, created before
 * and stopped after each test. The app loads and counts shares on worker threads and posts results
 * to the main looper, so the helpers poll: they sleep to let worker threads run and idle the main
 * looper to run what they posted. The tests cover the tabs, card contents, category chips,
 * clipboard, text and image sharing, image download into the MediaStore, search, push
 * notifications and token registration, and they read the Backend's share counts and tokens to
 * check what the app sent.
 */
package com.valrano.frasesamorosas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.valrano.frasesamorosas.service.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * The very tall screen lets each RecyclerView lay out all of its cards, so getChildAt(i) reaches
 * every item and not just the first few.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AppTest {

    private Backend backend;
    /**
     * The content Uri the tests expect the first image inserted into the MediaStore to get.
     */
    private static final Uri IMAGEM = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void iniciar() throws Exception {
        // Each test gets its own Backend, which parar stops after the test.
        backend = new Backend(8089);
    }

    @After
    public void parar() {
        // Stopping frees port 8089 for the next test's Backend.
        backend.stop();
    }

    /**
     * Polls up to 200 times, about 4 s of sleep in total. Sleeping lets the app's threads finish,
     * and idling the paused main looper runs the callbacks they posted. The final assertion fails
     * the test if the condition never becomes true.
     */
    static void esperar(BooleanSupplier pronto) throws InterruptedException {
        for (int i = 0; i < 200 && !pronto.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(pronto.getAsBoolean());
    }

    static List<String> textos(View view) {
        List<String> textos = new ArrayList<>();
        // Only TextViews that are shown count, ancestors' visibility included, so GONE counts and
        // chips drop out and tests can assert that they are absent. Texts come in depth-first
        // layout order.
        if (view instanceof TextView && view.isShown()) textos.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textos.addAll(textos(((ViewGroup) view).getChildAt(i)));
        }
        return textos;
    }

    /** The tab's list (0 phrases, 1 images) once loaded from the backend. */
    static RecyclerView lista(MainActivity activity, int aba, int itens) throws InterruptedException {
        // Fragment index 0 is the phrases tab and 1 is the images tab. Waiting for both the item
        // count and a finished layout ensures the card children exist.
        RecyclerView lista = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(aba).getView();
        esperar(() -> lista.getAdapter().getItemCount() == itens && !lista.isLayoutRequested());
        return lista;
    }

    static Intent compartilhado(Activity activity) {
        // getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Receives the bytes of the first image the app stores in the MediaStore. */
    private ByteArrayOutputStream galeria() {
        ByteArrayOutputStream galeria = new ByteArrayOutputStream();
        // Bytes the app writes through openOutputStream(IMAGEM) land in this buffer. It must be
        // registered before the download finishes.
        shadowOf(context.getContentResolver()).registerOutputStream(IMAGEM, galeria);
        return galeria;
    }

    /** Checks that the image file was stored and sent through the share sheet. */
    private void imagemCompartilhada(Activity activity, ByteArrayOutputStream galeria, String arquivo) throws Exception {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IMAGEM, compartilhado(activity).getParcelableExtra(Intent.EXTRA_STREAM));
        // Matching the backend's file byte for byte shows that the image is stored unchanged.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/img", arquivo)), galeria.toByteArray());
    }

    private MainActivity abrir(Intent intent) {
        // setup runs the lifecycle up to resume, so the fragments create their views and start
        // their loads.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void inicioMostraAsDuasAbasComMensagensEImagens() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        // The pager's first child holds the tab titles.
        List<String> abas = textos(((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0));
        assertTrue(abas.toString(), abas.containsAll(List.of("Mensagens", "Imagens")));
        // A plain launch has no categoria_nome, so the default title stays.
        assertEquals("Frases", activity.getTitle().toString());
        // The backend serves 4 phrases and 3 images when no filter is applied.
        assertTrue(textos(lista(activity, 0, 4)).contains("A saudade é o amor que fica."));
        lista(activity, 1, 3);
    }

    @Test
    public void cartoesMostramContagemEChipsSoQuandoHa() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        RecyclerView mensagens = lista(activity, 0, 4);
        // The first card has a count and two chips. The second has neither, so those views are
        // hidden and absent from the texts.
        assertEquals(List.of("Te amo mais a cada dia.", "12 compartilhamentos", "Amor", "Saudade", "Copiar", "Editar",
                "Compartilhar"), textos(mensagens.getChildAt(0)));
        assertEquals(List.of("Você é o meu lugar favorito.", "Copiar", "Editar", "Compartilhar"),
                textos(mensagens.getChildAt(1)));
        RecyclerView imagens = lista(activity, 1, 3);
        // Image cards show no phrase text of their own, only the count, chips and actions.
        assertEquals(List.of("7 compartilhamentos", "Amor", "Copiar", "Editar", "Compartilhar"),
                textos(imagens.getChildAt(0)));
        assertEquals(List.of("Copiar", "Editar", "Compartilhar"), textos(imagens.getChildAt(1)));
        View progresso = imagens.getChildAt(0).findViewById(R.id.progress_imagem);
        // Waiting for the progress bar to hide ensures the drawable checked below is the final
        // one.
        esperar(() -> progresso.getVisibility() == View.GONE);
        ImageView imagem = imagens.getChildAt(0).findViewById(R.id.imagem);
        assertEquals(64, ((BitmapDrawable) imagem.getDrawable()).getBitmap().getWidth()); // 1.png, not loading
    }

    @Test
    public void chipAbreACategoriaNasDuasAbas() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        // The third phrase card's first chip is the "Saudade" category.
        ViewGroup chips = lista(activity, 0, 4).getChildAt(2).findViewById(R.id.view_categorias);
        chips.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("categoria_id", 0));
        // Opening the chip's intent reproduces the category screen the user would see.
        MainActivity saudade = abrir(intent);
        assertEquals("Saudade", saudade.getTitle().toString());
        // With the filter, 2 phrases and 1 image remain.
        assertEquals(List.of("Te amo mais a cada dia.", "A saudade é o amor que fica."),
                List.of(textos(lista(saudade, 0, 2).getChildAt(0)).get(0), textos(lista(saudade, 0, 2).getChildAt(1)).get(0)));
        assertEquals(List.of("2 compartilhamentos", "Saudade", "Bom dia", "Copiar", "Editar", "Compartilhar"),
                textos(lista(saudade, 1, 1).getChildAt(0)));
    }

    @Test
    public void copiaATextoDoCartao() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        lista(activity, 0, 4).getChildAt(3).findViewById(R.id.view_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bom dia, meu amor!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Texto copiado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartilhaOTextoEContaNoBackend() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        lista(activity, 0, 4).getChildAt(0).findViewById(R.id.view_share).performClick();
        assertEquals("Te amo mais a cada dia.", compartilhado(activity).getStringExtra(Intent.EXTRA_TEXT));
        // The share is counted by a background POST, so the test polls: 12 becomes 13.
        esperar(() -> backend.compartilhamentos("mensagens", 1) == 13);
        // A new screen shows the new count, which proves it comes from the backend.
        assertTrue(textos(lista(abrir(new Intent(context, MainActivity.class)), 0, 4)).contains("13 compartilhamentos"));
    }

    @Test
    public void editaECompartilhaOTextoEditado() throws Exception {
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        // The edit button starts MensagemEditarActivity with the card's id and text, and the test
        // builds that activity from the same intent.
        lista(activity, 0, 4).getChildAt(1).findViewById(R.id.view_edit).performClick();
        MensagemEditarActivity editar = Robolectric.buildActivity(MensagemEditarActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView texto = editar.findViewById(R.id.texto);
        assertEquals("Você é o meu lugar favorito.", texto.getText().toString());
        texto.setText("Você é o meu lugar favorito, sempre.");
        editar.findViewById(R.id.compartilhar).performClick();
        assertEquals("Você é o meu lugar favorito, sempre.", compartilhado(editar).getStringExtra(Intent.EXTRA_TEXT));
        // The edited text is still counted against the card's id 2. Its count was hidden, so it
        // was zero, and it ends at 1.
        esperar(() -> backend.compartilhamentos("mensagens", 2) == 1);
    }

    @Test
    public void compartilhaAImagemBaixada() throws Exception {
        // Registered before the click so the stored bytes are captured.
        ByteArrayOutputStream galeria = galeria();
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        lista(activity, 1, 3).getChildAt(0).findViewById(R.id.view_share).performClick();
        imagemCompartilhada(activity, galeria, "1.png");
        // The image's count goes from 7 to 8.
        esperar(() -> backend.compartilhamentos("imagens", 1) == 8);
    }

    @Test
    public void salvaAImagemNaGaleriaOuAvisaAFalha() throws Exception {
        ByteArrayOutputStream galeria = galeria();
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        RecyclerView imagens = lista(activity, 1, 3);
        // Tapping the image itself, not its share button, saves it to the gallery.
        imagens.getChildAt(2).findViewById(R.id.imagem).performClick();
        esperar(() -> "Imagem salva na galeria".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/img/3.png")), galeria.toByteArray());

        // With the backend stopped, the next download fails. The app must hide the progress bar
        // and show the error toast without storing anything.
        backend.stop();
        imagens.getChildAt(1).findViewById(R.id.imagem).performClick();
        View progresso = imagens.getChildAt(1).findViewById(R.id.progress_imagem);
        esperar(() -> "Não foi possível baixar a imagem".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progresso.getVisibility());
    }

    /** Searches through the main screen's search action. */
    private SearchableActivity buscar(String query) {
        // The menu collects the item the activity adds. setQuery with submit set to true fires
        // onQueryTextSubmit, which starts SearchableActivity.
        MainActivity activity = abrir(new Intent(context, MainActivity.class));
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        ((SearchView) menu.getItem(0).getActionView()).setQuery(query, true);
        return Robolectric.buildActivity(SearchableActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buscaMostraCartaoDeTextoECartaoDeImagem() throws Exception {
        ByteArrayOutputStream galeria = galeria();
        // The upper-case query still finds "Bom dia" items, so the test expects the backend to
        // match regardless of case.
        SearchableActivity activity = buscar("BOM DIA");
        assertEquals("BOM DIA", activity.getTitle().toString());
        RecyclerView lista = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // One text result and one image result.
        esperar(() -> lista.getChildCount() == 2);
        View texto = lista.getChildAt(0), imagem = lista.getChildAt(1);
        assertEquals(List.of("Bom dia, meu amor!", "1 compartilhamentos", "Bom dia", "Copiar", "Editar", "Compartilhar"),
                textos(texto));
        // A text card hides its image view, and an image card hides its text view.
        assertEquals(View.GONE, texto.findViewById(R.id.view_image).getVisibility());
        assertEquals(View.GONE, imagem.findViewById(R.id.view_text).getVisibility());
        assertEquals(View.VISIBLE, imagem.findViewById(R.id.view_image).getVisibility());
        imagem.findViewById(R.id.view_share).performClick();
        imagemCompartilhada(activity, galeria, "3.png");
        // The image's count is expected to reach 3.
        esperar(() -> backend.compartilhamentos("imagens", 3) == 3);
    }

    private List<Notification> receber(RemoteMessage mensagem) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the list returned below holds only this message's.
        manager.cancelAll();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(mensagem);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void pushSimplesDesconhecidoOuSemTipoAbreOApp() {
        // A "simple" type, an unknown type and a missing type must all open MainActivity.
        String[] tipos = {"simple", "outro", null};
        for (String tipo : tipos) {
            RemoteMessage.Builder mensagem = new RemoteMessage.Builder("app").addData("title", "Oi " + tipo)
                    .addData("message", "Uma frase nova");
            if (tipo != null) mensagem.addData("type", tipo);
            Notification notificacao = receber(mensagem.build()).get(0);
            assertEquals("Oi " + tipo, notificacao.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Uma frase nova", notificacao.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notificacao.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // A message with no data is expected to post nothing.
        assertEquals(0, receber(new RemoteMessage.Builder("app").build()).size());
    }

    @Test
    public void pushDeAppAbreAPaginaDaLoja() {
        Notification notificacao = receber(new RemoteMessage.Builder("app").addData("type", "app_google_store")
                .addData("title", "Novo app").addData("message", "Conheça").addData("package", "com.exemplo").build()).get(0);
        Intent intent = shadowOf(notificacao.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.exemplo", intent.getDataString());
    }

    @Test
    public void novoTokenERegistradoNoBackend() throws Exception {
        // A new token is expected to be POSTed to the backend's register path, so the test polls
        // the tokens the backend received.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-123");
        esperar(() -> backend.tokens.contains("token-123"));
    }
}
