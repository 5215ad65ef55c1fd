package com.vellaro.minifigcollector.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.vellaro.library.android.AndroidUtils;
import com.vellaro.minifigcollector.MinifigCollectorDatabase;
import com.vellaro.minifigcollector.MinifigCollectorTrackerTrace;
import com.vellaro.minifigcollector.R;
import com.vellaro.minifigcollector.ServiceLocator;
import com.vellaro.minifigcollector.helpers.MinifigControlsHelper;
import com.vellaro.minifigcollector.models.Minifig;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans minifig barcodes via the camera.
 */
public class ScanActivity extends AppCompatActivity {
  public static final String INTENT = "com.vellaro.minifigcollector.action.SCAN";

  private static final String TAG = ScanActivity.class.getSimpleName();

  private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
  private static final int PERMISSION_CODE = 1001;

  /** The Camera View. */
  private PreviewView _previewView;

  /** Minifig image on Android. */
  private ImageView _minifigImage;

  /** Minifig name on Android. */
  private TextView _minifigName;

  /** Provider for the camera. */
  private ProcessCameraProvider _cameraProvider;

  /** Camera selector. */
  private CameraSelector _cameraSelector;

  /** The preview use case for the camera. */
  private Preview _previewUseCase;

  /** The analysis use case for the camera. */
  private ImageAnalysis _analysisUseCase;

  /** Runs the analysis use case; replaced on each bind. */
  private ExecutorService _cameraExecutor;

  /** Whether the user denied the camera permission; it is then not asked for again on resume. */
  private boolean _permissionDenied;

  /** The Detected Minifig. */
  private Minifig _minifig;

  /** Minifig controls on Android view. */
  private View _collectionControls;

  /** Minifig controls helper. */
  private MinifigControlsHelper _minifigControlsHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The trace covers layout inflation and the first view update, and it stops at the end of
    // onCreate.
    MinifigCollectorTrackerTrace trace = ServiceLocator.tracker().trackScreenStartup("Scan", this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.scan);

    _previewView = findViewById(R.id.preview);
    _minifigImage = findViewById(R.id.minifig_image);
    _minifigName = findViewById(R.id.minifig_name);
    _collectionControls = findViewById(R.id.collection_layout);
    _minifigControlsHelper = new MinifigControlsHelper(_collectionControls);

    // No minifig is set yet, so this shows the scan prompt and hides the count controls.
    updateView();

    trace.stop();
  }

  /** {@inheritDoc} */
  @Override
  protected void onResume() {
    super.onResume();
    startCamera();
  }

  /**
   * Starts the camera, if we have permission.
   */
  public void startCamera() {
    // Runs on every resume, so the camera use cases are rebound each time the activity returns to
    // the front. After a denial the permission is not asked for again.
    if (ContextCompat.checkSelfPermission(this, CAMERA_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
      setupCamera();
    } else if (!_permissionDenied) {
      getPermissions();
    }
  }

  /**
   * Gets camera permission.
   */
  private void getPermissions() {
    ActivityCompat.requestPermissions(this, new String[] { CAMERA_PERMISSION }, PERMISSION_CODE);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // If any permission in the result is denied, the name text shows the denial message.
    for (int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        _permissionDenied = true;
        _minifigName.setText(R.string.camera_permission_denied);
      }
    }

    // The camera is set up only once the permission was granted.
    if (requestCode == PERMISSION_CODE && grantResults.length > 0 && !_permissionDenied) {
      setupCamera();
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * Sets up the Camera Use Cases.
   */
  private void setupCamera() {
    final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

    _cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();

    // The listener runs on the main executor, so the provider field and the binding are only
    // touched on the UI thread.
    cameraProviderFuture.addListener(() -> {
      try {
        // Get an instance of the ProcessCameraProvider
        _cameraProvider = cameraProviderFuture.get();

        // Bind preview and barcode scanning use cases
        bindAllCameraUseCases();
      } catch (ExecutionException | InterruptedException e) {
        Log.e(TAG, "cameraProviderFuture.addListener Error", e);
      }
    }, ContextCompat.getMainExecutor(this));
  }

  /**
   * Binds all the use cases.
   */
  private void bindAllCameraUseCases() {
    // This is null until the provider future has resolved.
    if (_cameraProvider != null) {
      // Unbinds all use cases before re-binding them.
      _cameraProvider.unbindAll();
      // Preview is bound before analysis, and both use the same lifecycle owner and back-facing
      // selector.
      bindPreviewUseCase();
      bindAnalysisUseCase();
    }
  }

  /**
   * Binds the preview use case to the camera.
   */
  private void bindPreviewUseCase() {
    if (_cameraProvider == null) {
      return;
    }
    // The old preview is unbound before the field is replaced, so two previews are never bound at
    // once.
    if (_previewUseCase != null) {
      _cameraProvider.unbind(_previewUseCase);
    }

    Preview.Builder builder = new Preview.Builder();
    // Rotation is read from the display when binding and is not updated later.
    builder.setTargetRotation(getRotation());

    _previewUseCase = builder.build();
    _previewUseCase.setSurfaceProvider(_previewView.getSurfaceProvider());
    try {
      _cameraProvider.bindToLifecycle(/* lifecycleOwner= */this, _cameraSelector, _previewUseCase);
    } catch (Exception e) {
      Log.e(TAG, "Error when bind preview", e);
    }
  }

  /**
   * Binds the analysis use case to the camera.
   */
  private void bindAnalysisUseCase() {
    if (_cameraProvider == null) {
      return;
    }
    if (_analysisUseCase != null) {
      _cameraProvider.unbind(_analysisUseCase);
    }

    // The previous bind's thread ends once its queued frames are done.
    if (_cameraExecutor != null) {
      _cameraExecutor.shutdown();
    }
    _cameraExecutor = Executors.newSingleThreadExecutor();

    ImageAnalysis.Builder builder = new ImageAnalysis.Builder();
    builder.setTargetRotation(getRotation());

    _analysisUseCase = builder.build();

    _analysisUseCase.setAnalyzer(_cameraExecutor, this::analyze);

    try {
      _cameraProvider.bindToLifecycle(/* lifecycleOwner= */this, _cameraSelector, _analysisUseCase);
    } catch (Exception e) {
      Log.e(TAG, "Error when bind analysis", e);
    }
  }

  /**
   *
   * @return the rotation of the device relative to the natural device orientation. (0= portrait, 1=landscape, 2=inverse
   *         portrait, 3=inverse landscape)
   */
  protected int getRotation() {
    // The preview view has no display until it is attached to a window, so the natural orientation
    // (0) is assumed.
    if (_previewView == null || _previewView.getDisplay() == null) {
      return Surface.ROTATION_0;
    }
    return _previewView.getDisplay().getRotation();
  }

  @SuppressLint("UnsafeExperimentalUsageError")
  private void analyze(ImageProxy image) {
    // A frame with no backing media image cannot be wrapped for ML Kit, so it is skipped.
    if (image.getImage() == null) {
      return;
    }

    // The rotation degrees let ML Kit turn the frame upright before detection.
    InputImage inputImage = InputImage.fromMediaImage(image.getImage(), image.getImageInfo().getRotationDegrees());

    // Pass image to an ML Kit Vision API
    BarcodeScannerOptions options = new BarcodeScannerOptions
        .Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_DATA_MATRIX)
        .build();

    // The scanner reports only Data Matrix codes; other formats in the frame are ignored.
    BarcodeScanner scanner = BarcodeScanning.getClient(options);
    // The frame and this scanner are closed only when the scan task completes, on success or
    // failure; ImageAnalysis delivers no new frame until the current ImageProxy is closed.
    scanner.process(inputImage)
        .addOnSuccessListener(this::onSuccessListener)
        .addOnFailureListener(e -> Log.e(TAG, "Barcode process failure", e))
        .addOnCompleteListener(task -> {
          image.close();
          scanner.close();
        });
  }

  /**
   * Called when a barcode is successfully detected.
   * @param barcodes List of barcodes found.
   */
  private void onSuccessListener(List<Barcode> barcodes) {
    // A frame with no barcodes leaves the current minifig on screen; only a detection changes or
    // clears it.
    if (!barcodes.isEmpty()) {
      // Cleared first so that an empty or unknown code resets the view to the scan prompt instead
      // of keeping the last match.
      _minifig = null;

      MinifigCollectorDatabase db = ServiceLocator.db();
      // When several barcodes are in frame, only the first one is used.
      String code = barcodes.get(0).getDisplayValue();

      // Only the text before the first space is looked up, e.g. "ABC 123" becomes "ABC". A value
      // starting with a space gives an empty code, which is not looked up.
      if (code != null && code.contains(" ")) {
        code = code.split(" ")[0];
      }

      if (code != null && !code.isEmpty()) {
        _minifig = db.getMinifigFromScan(code);
      }

      updateView();
    }
  }

  /**
   * Updates the layout with the current Minifig.
   */
  private void updateView() {
    if (_minifig == null) {
      _minifigImage.setImageResource(R.drawable.scan_box);
      _minifigName.setText(R.string.minifig_scan_to_find);
      _collectionControls.setVisibility(View.INVISIBLE);
    } else {
      // The drawable is looked up by the resource name that the minifig reports.
      _minifigImage.setImageResource(AndroidUtils.resourceIdFromString(getApplicationContext(), "drawable",
          _minifig.imageNameMinifig()));
      _minifigName.setText(_minifig.name(getApplicationContext()));
      _collectionControls.setVisibility(View.VISIBLE);

      _minifigControlsHelper.updateMinifig(_minifig);
    }
  }
}
