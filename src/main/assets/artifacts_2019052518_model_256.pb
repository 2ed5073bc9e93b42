Placeholder for the hair segmentation model graph (not shipped here).
Read by the model runtime stand-in stubs/app/inference/InferenceInterface.java, which computes
output_0 from input_1 by a colour rule instead of running a graph.
